package com.ixlevex.env.ui.widget;

import android.text.TextUtils;

import com.ixlevex.env.ui.widget.treeView.Node;

/**
 * Company type tree node keyed by string id; an empty parentId is stored as null, marking a root.
 */
public class CompanyTypeNode extends Node<String> {
    private String id;
    private String parentId;
    private String name;

    public CompanyTypeNode(String id, String parentId) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id不能为null");
        }
        this.id = id;
        if (!TextUtils.isEmpty(parentId)) {
            this.parentId = parentId;
        }
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * True when node is a child of this one.
     */
    @Override
    public boolean parent(Node node) {
        return id.equals(node.getParentId());
    }

    /**
     * True when node is this one's parent.
     */
    @Override
    public boolean child(Node node) {
        return node.getId().equals(parentId);
    }
}
