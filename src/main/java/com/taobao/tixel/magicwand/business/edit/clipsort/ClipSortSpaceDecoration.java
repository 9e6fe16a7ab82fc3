/*
 * Leaves a gap of ITEM_SPACING to the right of every cell, the last one included. This matches the
 * per-item width that ClipSortView uses when it counts how many cells fit in a row.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ClipSortSpaceDecoration extends RecyclerView.ItemDecoration {
    final ClipSortView sortView;

    ClipSortSpaceDecoration(ClipSortView sortView) {
        this.sortView = sortView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = ClipSortView.ITEM_SPACING;
    }
}
