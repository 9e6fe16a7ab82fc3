/*
 * Receives the result of an asynchronous child load for one node, attaches the children to that
 * node and inserts them as rows right below it, at the position captured when the expansion
 * started.
 */
package com.taobao.qui.dataInput.functionlist.tree;

import android.text.TextUtils;

import java.util.List;

class ChildrenLoadCallback<T> implements TreeRecyclerViewAdapter.LoadCallback<T> {
    
    final TreeRecyclerViewAdapter adapter;
    final TreeNode node;
    final int position;
    
    ChildrenLoadCallback(TreeRecyclerViewAdapter adapter, TreeNode node, int position) {
        this.adapter = adapter;
        this.node = node;
        this.position = position;
    }
    
    /**
     *
     * @param children 子节点列表
     * @param errorMessage 如果为空，则节点不再需要异步加载子节点
     */
    @Override
    public void onChildrenLoaded(List children, String errorMessage)
    {
        // An empty message marks the node as loaded, so later expansions reuse the stored
        // children; after an error it stays loadable and will ask again.
        if (TextUtils.isEmpty(errorMessage)) {
            node.setLoadable(false);
        }
        
        if (children != null && !children.isEmpty()) {
            // Passing the parent's level gives the children that level plus one.
            List<TreeNode> childNodes = TreeUtils.buildTree(children, this.node.getLevel());
            node.getChildren().addAll(childNodes);
        }
        
        if (this.position == adapter.getItemCount() - 1) {
            adapter.nodes.addAll(node.getChildren());
        } else {
            adapter.nodes.addAll(this.position + 1, node.getChildren());
        }
        
        // All of the node's children are inserted, not only new ones; at position 3 with two
        // children, rows 4 and 5 appear.
        adapter.notifyItemRangeInserted(this.position + 1, node.getChildren().size());
    }
}
