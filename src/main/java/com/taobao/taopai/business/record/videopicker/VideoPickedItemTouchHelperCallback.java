/*
 * Lets the user reorder the picked-video strip by long-press drag and enlarges the dragged item
 * while it is held. Each drag step goes through onMove to the adapter's onItemMove. Touch swiping
 * is disabled, so only dragging is active. lastDragViewHolder keeps the dragged holder from drag
 * start until the drag ends so that its scale can be reset.
 */
package com.taobao.taopai.business.record.videopicker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VideoPickedItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private VideoPickeredAdapter mAdapter;
    RecyclerView.ViewHolder lastDragViewHolder;

    public VideoPickedItemTouchHelperCallback(VideoPickeredAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed only left and right, which suits a single-row strip.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this once for each slot the item crosses, so the two adapter
        // positions are normally neighbours.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    // 长按时有缩放效果
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            lastDragViewHolder = viewHolder;
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);

        }
        // When the drag ends, ItemTouchHelper passes a null viewHolder with the idle state, so the
        // holder saved at drag start is restored to scale 1 and then cleared.
        if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            lastDragViewHolder.itemView.setScaleX(1f);
            lastDragViewHolder.itemView.setScaleY(1f);
            lastDragViewHolder = null;
        }
    }
}
