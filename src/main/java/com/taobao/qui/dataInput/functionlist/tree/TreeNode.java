/*
 * Holds one tree entry: the values read from the source object, the object itself, its depth and
 * its child nodes, plus two flags the adapter changes as rows are expanded and loaded.
 */
package com.taobao.qui.dataInput.functionlist.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {

    private String id;
    private String name;
    private String iconUrl;

    // 节点层级
    private int level;

    // 原始数据
    private T data;

    // 子节点
    private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

    // 是否是叶子节点，默认否
    private boolean leaf;

    // 是否已展开
    private boolean expanded = false;

    // 是否需要异步加载子节点
    private boolean loadable = true;

    public TreeNode(String id, String name, String iconUrl, T data, List<TreeNode<T>> children, int level, boolean isLeaf) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.data = data;
        // The given list is stored as is; the adapter and the load callback add to it directly.
        this.children = children;
        this.level = level;
        this.leaf = isLeaf;
    }

    /**
     * Starts true, so the first expansion goes through the adapter's asynchronous load until a
     * callback clears it.
     */
    public boolean getLoadable() {
        return loadable;
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    /**
     * 是否已展开
     */
    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 同一个节点中，这两个必须都成立
     */
    public boolean isLeaf() {
        // A node that is flagged as a leaf but still has children is not a leaf here and can be
        // expanded.
        return leaf && children.size() == 0;
    }

    public boolean isRoot() {
        return this.level == 0;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public T getData() {
        return data;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return this.name;
    }
}
