/*
 * Backs a two-level expandable list: each KnowledgeClassify in data is a group, and its
 * getSubClassify entries are that group's children. setData replaces the adapter's own copy and
 * notifies the list, which then asks getGroupCount, getChildrenCount and the view methods by
 * position. Group and child rows reuse convertView with a holder stored in its tag. The group
 * row's arrow shows only for groups that have children.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.KnowledgeClassify;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeClassifyListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * The adapter owns this list. setData copies entries into it, so later changes to the caller's
     * list are not seen until setData runs again.
     */
    private List<KnowledgeClassify> data = new ArrayList<>();
    private Context context;

    public KnowledgeClassifyListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    // 给父节点数据填充数据
    public void setData(List<KnowledgeClassify> data) {
        // A null argument leaves the list empty, so the view shows no groups rather than failing.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sublist counts as zero children, so the group is shown with nothing to expand.
        KnowledgeClassify group = data.get(groupPosition);
        if (group.getSubClassify() == null) {
            return 0;
        }
        return group.getSubClassify().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        KnowledgeClassify group = data.get(groupPosition);
        // Returns null only for a group without a sublist, which getChildrenCount reports as
        // having no children.
        if (group.getSubClassify() == null) {
            return null;
        }
        return group.getSubClassify().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group ids run from 0, and child ids restart at 0 within each
        // group, so a child id alone does not tell groups apart.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VhGroup vh = null;

        // A row is inflated only when the list offers no view to reuse; the holder kept in the tag
        // saves repeated findViewById calls on later binds.
        if (convertView == null) {
            vh = new VhGroup();
            convertView = inflater.inflate(R.layout.item_knowledge_classify_group, parent, false);
            vh.tvName = convertView.findViewById(R.id.tvName);
            vh.ivExp = convertView.findViewById(R.id.ivExp);
            convertView.setTag(vh);
        } else {
            vh = (VhGroup) convertView.getTag();
        }

        KnowledgeClassify group = (KnowledgeClassify) getGroup(groupPosition);
        vh.tvName.setText(group.getName());

        int size = getChildrenCount(groupPosition);
        // INVISIBLE rather than GONE keeps the arrow's space in the row.
        if (size <= 0) {
            vh.ivExp.setVisibility(View.INVISIBLE);
        } else {
            vh.ivExp.setVisibility(View.VISIBLE);
        }

        // The icon follows the expansion state passed in. It is set even while hidden, so a reused
        // row shows the right icon once it becomes visible.
        if (isExpanded) {
            vh.ivExp.setImageResource(R.mipmap.icon_group_exp);
        } else {
            vh.ivExp.setImageResource(R.mipmap.icon_group_close);
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VhChild vh;
        if (convertView == null) {
            vh = new VhChild();
            convertView = inflater.inflate(R.layout.item_knowledge_classify_child, parent, false);
            vh.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(vh);
        } else {
            vh = (VhChild) convertView.getTag();
        }

        KnowledgeClassify child = (KnowledgeClassify) getChild(groupPosition, childPosition);
        vh.tvName.setText(child.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class VhGroup {
        private AppCompatTextView tvName;
        private AppCompatImageView ivExp;
    }

    private class VhChild {
        private AppCompatTextView tvName;
    }
}
