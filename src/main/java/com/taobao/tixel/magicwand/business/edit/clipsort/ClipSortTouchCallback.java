/*
 * Makes the thumbnail row reorderable by long-press drag. Each move swaps the two entries in the
 * adapter's live bean list and tells the adapter so the row animates. The presenter later reads
 * that list as the new order. When a drag starts, the cell is scaled up, given a border and a
 * haptic tick; clearView undoes the scale and border when it ends.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.utils.HapticUtils;

import java.util.Collections;

class ClipSortTouchCallback extends ItemTouchHelper.Callback{
    final ClipSortView sortView;

    ClipSortTouchCallback(ClipSortView sortView) {
        this.sortView = sortView;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int position = source.getAdapterPosition();
        int target_position = target.getAdapterPosition();
        // Changes the shared list itself, so the order seen by ClipSortPresenter follows every
        // step of the drag.
        Collections.swap(sortView.adapter.getClipSortBeanList(), position, target_position);
        sortView.adapter.notifyItemMoved(position, target_position);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a real drag start counts; the idle state and a null holder are ignored.
        if(viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            updateDragState(viewHolder, true);
            HapticUtils.Companion.performHaptic(sortView);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        // drag end
        updateDragState(holder, false);
    }

    private void updateDragState(@NonNull RecyclerView.ViewHolder holder, boolean isDrag) {
        final ClipSortItemView view = (ClipSortItemView) holder.itemView;
        // Scaling to 1.1 lets the cell draw past its bounds, which is why ClipSortView turns off
        // child clipping.
        float scale = isDrag ? 1.1f : 1.0f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setBorderVisible(isDrag);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        // Drag is allowed in all four directions, and the swipe flags are zero, so swiping is
        // disabled and onSwiped is not triggered.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);

    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }
}
