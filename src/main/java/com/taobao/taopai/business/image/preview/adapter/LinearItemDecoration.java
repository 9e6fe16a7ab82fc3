/*
 * Gives every list item except the adapter's first a leading gap, so spacing shows only between
 * items: a left inset when the linear layout runs horizontally, a top inset otherwise. The
 * orientation is read from the layout manager on each call, so a change of orientation applies at
 * the next layout.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a linear list: {@code horizontalSpacing} between items of a horizontal
 * list, {@code verticalSpacing} between items of a vertical one.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public LinearItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Position 0 gets no gap, so the list starts flush with its edge.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.setEmpty();
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A missing or non-linear layout manager counts as vertical and gets the top spacing.
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(mHorizontalSpacing, 0, 0, 0);
        } else {
            outRect.set(0, mVerticalSpacing, 0, 0);
        }
    }
}
