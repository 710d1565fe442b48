package com.ixlevex.env.ui.widget.treeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node for NodeHelper and NodeTreeAdapter. Subclasses supply the id, parent id and label and
 * say how two nodes relate; NodeHelper.sortNodes fills in the parent and children links. A node
 * without a parent is a root (level 0); a node without children is a leaf. The icon is a drawable
 * resource id, -1 for none.
 */
public abstract class Node<T> {
    /**
     * Raw types, so nodes with different id types can be linked without a check.
     */
    private Node parent;
    private final List<Node> childrenList = new ArrayList<>();
    private boolean isExpand;
    private int icon = -1;

    public abstract T getId();

    public abstract T getParentId();

    public abstract String getLabel();

    /**
     * True when node is a child of this node.
     */
    public abstract boolean parent(Node node);

    /**
     * True when node is the parent of this node.
     */
    public abstract boolean child(Node node);

    /**
     * This is the live list, not a copy. NodeHelper.sortNodes adds children to it.
     */
    public List<Node> getChildrenList() {
        return childrenList;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * A root is a node with no parent link, whatever getParentId returns.
     */
    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childrenList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * The icon follows the new state, as NodeHelper sets it.
     */
    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // The field is set first because setNodeIcon reads the new expand state.
        NodeHelper.setNodeIcon(this);
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Depth in the tree: 0 for a root, one more for each parent above.
     */
    public int getLevel() {
        // Parent links must not form a cycle, or this recursion never ends.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
