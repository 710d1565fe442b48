/*
 * Tree node for knowledge categories, keyed by string id and linked to its parent by parentId,
 * with a display name and a count.
 */
package com.ixlevex.env.ui.widget;

import android.text.TextUtils;

import com.ixlevex.env.ui.widget.treeView.Node;

public class KnowledgeClassifyNode extends Node<String> {
    /**
     * The no-argument constructor leaves id empty and parentId and name null.
     */
    private String id = "";
    private String parentId;
    private String name;
    private int num;

    public KnowledgeClassifyNode() {
    }

    public KnowledgeClassifyNode(String id, String parentId, String name) {
        // An empty or null id is rejected, while an empty parentId is stored as null.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id不能为null");
        }
        this.id = id;
        if (!TextUtils.isEmpty(parentId)) {
            this.parentId = parentId;
        }
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public boolean parent(Node node) {
        // True when the given node names this node as its parent, meaning this node is that node's
        // parent.
        return id.equals(node.getParentId());
    }

    @Override
    public boolean child(Node node) {
        // True when the given node's id equals this node's parentId. A null parentId never
        // matches.
        return node.getId().equals(parentId);
    }
}
