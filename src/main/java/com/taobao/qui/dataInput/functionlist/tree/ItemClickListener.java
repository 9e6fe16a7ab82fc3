/*
 * Handles a click on a tree row by expanding or collapsing its node and then letting the subclass
 * rebind that row.
 */
package com.taobao.qui.dataInput.functionlist.tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ItemClickListener implements View.OnClickListener {
    
    final TreeRecyclerViewAdapter adapter;
    final RecyclerView.ViewHolder holder;
    
    ItemClickListener(TreeRecyclerViewAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // Toggling inserts or removes rows only after this one, so the position read again below
        // still points to the same node.
        adapter.toggle(holder.getAdapterPosition());
        adapter.bindItem(((TreeNode)adapter.nodes.get(this.holder.getAdapterPosition())), this.holder.getAdapterPosition(), this.holder);
    }
}
