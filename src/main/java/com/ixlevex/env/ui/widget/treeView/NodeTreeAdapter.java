/*
 * Shows node trees in a ListView as a flat list of visible rows. A node's displayed descendants
 * always follow it directly. The constructor installs an item-click listener on the given
 * ListView: clicks on leaf nodes go to OnClickItemListener, and other clicks expand or collapse
 * the row. Expanding and collapsing splice children into or out of the list right after the
 * clicked row and flip the node's expand flag. getView draws each row's label, state icon,
 * optional count and indentation by level.
 */
package com.ixlevex.env.ui.widget.treeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.ui.widget.KnowledgeClassifyNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 树形列表适配器
 */
public class NodeTreeAdapter<T extends Node> extends BaseAdapter {
    private Context context;   //上下文
    private LayoutInflater inflater;
    /**
     * Holds references to the same Node objects the caller passed in, so expand flags changed here
     * are visible to the caller.
     */
    private LinkedList<T> nodeLinkedList;  //用于在界面上展示的数据
    private boolean showChildCount = true; // 是否显示子节点数量

    private OnClickItemListener onClickItemListener;

    private int retract;

    /**
     * Only the given nodes become rows; their children are not added here, whatever their expand
     * flag.
     */
    public void setNodeData(List<T> nodeData) {
        nodeLinkedList.clear();
        if (nodeData != null) {
            nodeLinkedList.addAll(nodeData);
        }
        notifyDataSetChanged();
    }

    public NodeTreeAdapter(final Context context, ListView listView) {
        nodeLinkedList = new LinkedList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Replaces any item-click listener already set on this ListView.
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //实现在原数据上进行展开与收起的操作
                        Node node = nodeLinkedList.get(position);
                        // Leaves are never expanded; their clicks go only to the listener, if one
                        // is set.
                        if (node.isLeaf()) {
                            // 如果是叶子节点，就触发接口
                            if (onClickItemListener != null) {
                                onClickItemListener.onClick(node);
                            }
                            return;
                        }

                        expandOrCollapse(position);
                    }
                }
        );
        //缩进量
        this.retract = (int) (context.getResources().getDisplayMetrics().density * 8 + 0.5f);

    }

    /**
     * 设置是否显示子节点数量
     */
    public void setShowChildCount(boolean showChildCount) {
        this.showChildCount = showChildCount;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * 根据用户的点击实现树的展开与关闭
     */
    private void expandOrCollapse(int position) {
        Node n = nodeLinkedList.get(position);
        if (n != null) {//排除传入参数错误异常
            if (!n.isLeaf()) {
                //判断是否展开该节点
                boolean isExpand = n.isExpand();
                if (isExpand) {
                    //该节点原来是展开的
                    List<Node> childList = n.getChildrenList();
                    int size = childList.size();
                    //展开了多少个那么就删除多少个
                    for (int i = 0; i < size; i++) {
                        Node childNode = childList.get(i);
                        if (childNode.isExpand()) {
                            //如果该节点展开了那么将其子节点删除
                            collapse(childNode, position + 1);
                        }
                        nodeLinkedList.remove(position + 1);
                    }
                } else {
                    //该节点原来是收起的，需要将其展开
                    nodeLinkedList.addAll(position + 1, (List<T>) n.getChildrenList());
                }

                //展开的状态需要变化
                n.setIsExpand(!isExpand);

                notifyDataSetChanged();
            }
        }

    }

    /**
     * 收起该节点的所有子节点，并从展示数据中移除
     */
    private void collapse(Node n, int position) {
        //将该节点的状态设置为关闭
        n.setIsExpand(false);
        // n is at row position, and its children occupy the rows from position + 1 onward. Each
        // child's expanded subtree is removed recursively before the child. n and every expanded
        // descendant end up marked collapsed.
        List<Node> list = n.getChildrenList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Node node = list.get(i);
            //将其收起
            if (node.isExpand()) {
                collapse(node, position + 1);
            }
            nodeLinkedList.remove(position + 1);
        }
    }

    @Override
    public int getCount() {
        return nodeLinkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeLinkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever rows above it are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout's own root layout parameters.
            convertView = inflater.inflate(R.layout.tree_listview_item, null);
            holder = new ViewHolder();
            holder.ivNodeIcon = convertView.findViewById(R.id.ivTreeNodeIcon);
            holder.tvNodeLabel = convertView.findViewById(R.id.tvNodeLabel);
            holder.llChildCount = convertView.findViewById(R.id.llChildCount);
            holder.tvChildCount = convertView.findViewById(R.id.tvChildCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Node n = nodeLinkedList.get(position);
        holder.tvNodeLabel.setText(n.getLabel());

        //根据node的各种情况来为图标设置不同的样式
        if (n.getIcon() == -1) {
            holder.ivNodeIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.ivNodeIcon.setVisibility(View.VISIBLE);
            holder.ivNodeIcon.setImageResource(n.getIcon());
        }

        // The count is shown only for nodes without children. Only KnowledgeClassifyNode rows get
        // their count text set here.
        if (n.getChildrenList() != null && !n.getChildrenList().isEmpty()) {
            holder.tvChildCount.setVisibility(View.GONE); // 如果有下级节点，就不显示子节点的数量
        } else {
            holder.tvChildCount.setVisibility(View.VISIBLE);
            if (n instanceof KnowledgeClassifyNode) {
                KnowledgeClassifyNode classifyNode = (KnowledgeClassifyNode) n;
                holder.tvChildCount.setText(String.format("（%d）", classifyNode.getNum()));
            }
        }
        // Turning off showChildCount overrides the choice above for every row.
        if (!this.showChildCount) {
            holder.tvChildCount.setVisibility(View.GONE); // 隐藏子节点数量的显示（如：“（*）”）
        }

        //按节点层级缩进
        int level = n.getLevel();
        // Left padding grows with level; level 2 with a retract of 16 gives 32px. The other sides
        // stay at 5px.
        convertView.setPadding(level * retract, 5, 5, 5);
        return convertView;
    }

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView ivNodeIcon; // 树节点的展开/折叠状态的图标ImageView
        AppCompatTextView tvNodeLabel; // 树节点的名称
        LinearLayout llChildCount; // 树节点的子节点数量TextView容器
        AppCompatTextView tvChildCount; // 树节点的子节点数量TextView
    }

    /**
     * Called only for leaf nodes; clicks on non-leaf nodes expand or collapse the row instead.
     */
    public interface OnClickItemListener {
        void onClick(Node node);
    }
}
