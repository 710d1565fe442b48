/*
 * Turns a flat list of nodes into trees. Each node is compared with every later node through
 * parent and child, and a match is linked in both directions. After that, the roots are collected
 * and each node's expand/collapse icon is set. The input list is emptied, so callers keep only the
 * returned roots, which still reference all linked nodes.
 */
package com.ixlevex.env.ui.widget.treeView;

import com.ixlevex.env.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助类，建立节点间的父子关系
 */
public class NodeHelper {

    /**
     * 建立节点间的父子关系，返回所有根节点，并清空传入的列表
     */
    public static List<Node> sortNodes(List<Node> nodes) {
        List<Node> newNodes = new ArrayList<>();
        //第一步
        //建立层次，对不同层的节点进行对比,判定隶属关系
        for (int i = 0, len = nodes.size(); i < len; i++) {
            Node curNode = nodes.get(i);
            for (int j = i + 1; j < len; j++) {
                Node nextNode = nodes.get(j);
                if (curNode.parent(nextNode)) {
                    curNode.getChildrenList().add(nextNode);
                    nextNode.setParent(curNode);
                } else if (curNode.child(nextNode)) {
                    nextNode.getChildrenList().add(curNode);
                    curNode.setParent(nextNode);
                }
            }
        }

        //第二步，在已经建立好的父子关系的节点：
        //取出根节点，并且设置按钮的样式
        for (int i = 0, size = nodes.size(); i < size; i++) {
            Node node = nodes.get(i);
            if (node.isRoot()) {
                newNodes.add(node);
            }
            setNodeIcon(node);
        }

        //清空原数据
        nodes.clear();

        return newNodes;
    }

    /**
     * 设置节点的图标
     */
    static void setNodeIcon(Node n) {
        if (n.isLeaf()) {
            // -1 marks a leaf without an icon; NodeTreeAdapter's getView checks for this value to
            // hide the image.
            n.setIcon(-1);
        } else {
            if (n.isExpand()) {
                n.setIcon(R.mipmap.icon_minus);
            } else {
                n.setIcon(R.mipmap.icon_add);
            }
        }
    }

}
