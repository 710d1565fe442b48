/*
 * Lets the user pick any number of labels. selectedMap records for each row position whether that
 * row is checked, and an absent key means unchecked. toggleSelect flips one entry and redraws all
 * rows, onBind shows the check mark from the map, and getSelectedLabelList turns the map back into
 * Label objects. Marks are keyed by row position, not by label.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Label;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LabelListAdapter extends BaseAdapter<Label> {

    //标识当前被选中的item
    private Map<Integer, Boolean> selectedMap = new LinkedHashMap<>();

    public LabelListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_label, parent, false);
        return new Vh(itemView);
    }

    /**
     * An absent entry counts as false, so the first toggle selects. Toggling position 2 twice
     * leaves {2=false}, not an empty map.
     */
    public void toggleSelect(int position) {
        Boolean selected = selectedMap.get(position);
        if (selected == null) {
            selected = new Boolean(false);
        }
        selectedMap.put(position, !selected);
        notifyDataSetChanged();
    }

    /**
     * Walks positions 0 to mData.size() - 1, so the result follows list order rather than toggle
     * order, and entries at positions past the end of mData are ignored.
     */
    public List<Label> getSelectedLabelList() {
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            Boolean selected = selectedMap.get(i);
            if (selected == null) {
                continue;
            }
            if (selected) {
                labels.add(mData.get(i));
            }
        }
        return labels;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Label label) {
        Vh vh = (Vh) holder;
        // Null and false both hide the mark with INVISIBLE, which keeps its layout space; only
        // true shows it.
        Boolean selected = selectedMap.get(position);
        if (selected == null) {
            vh.ivSelected.setVisibility(View.INVISIBLE);
        } else {
            if (selected) {
                vh.ivSelected.setVisibility(View.VISIBLE);
            } else {
                vh.ivSelected.setVisibility(View.INVISIBLE);
            }
        }
        vh.tvName.setText(label.getName());
    }

    private static class Vh extends ViewHolder {

        AppCompatTextView tvName = findView(R.id.tv_name);
        AppCompatImageView ivSelected = findView(R.id.iv_selected);

        public Vh(View itemView) {
            super(itemView);
        }

    }

}
