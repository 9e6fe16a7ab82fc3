/*
 * Reserves a gap before every list item except the first and paints a drawable in it.
 * getItemOffsets sizes the gap from the divider's intrinsic width for a horizontal
 * LinearLayoutManager, or its intrinsic height otherwise. onDraw places the divider in that gap,
 * just left of or above each attached child after the first.
 */
package com.taobao.taopai.business.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the items of a list, across a horizontal list or down a
 * vertical one; the divider's own size sets the gap.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Any layout manager other than a horizontal LinearLayoutManager is treated as vertical.
     */
    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Adapter position 0 gets no gap, so dividers sit only between items; a null divider
        // removes every gap.
        if (mDivider == null || parent.getChildAdapterPosition(view) == 0) {
            outRect.setEmpty();
            return;
        }
        if (isHorizontal(parent)) {
            outRect.set(mDivider.getIntrinsicWidth(), 0, 0, 0);
        } else {
            outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        // Loops over attached child indices, not adapter positions, painting the gap in front of
        // each child after the first one on screen.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (horizontal) {
                int right = child.getLeft();
                int left = right - mDivider.getIntrinsicWidth();
                // The divider ends at the child's left edge, filling the offset reserved in
                // getItemOffsets, and spans the child's height.
                mDivider.setBounds(left, child.getTop(), right, child.getBottom());
            } else {
                int bottom = child.getTop();
                int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(child.getLeft(), top, child.getRight(), bottom);
            }
            mDivider.draw(c);
        }
    }
}
