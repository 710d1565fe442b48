package com.ixlevex.env.ui.widget;

/**
 * Company type tree node: the same tree rules as KnowledgeClassifyNode, with the name set after
 * construction.
 */
public class CompanyTypeNode extends KnowledgeClassifyNode {
    private String name;

    public CompanyTypeNode(String id, String parentId) {
        // The third argument is null; getLabel returns name instead, which stays null until
        // setName.
        super(id, parentId, null);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLabel() {
        return name;
    }
}
