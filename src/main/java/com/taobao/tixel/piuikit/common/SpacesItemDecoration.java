/*
 * Adds even gaps around the items of a grid with spanCount columns. A header at position 0 is laid
 * out as the first cell, and the items after it shift back one place.
 */
package com.taobao.tixel.piuikit.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    boolean hasHeader = false;


    public SpacesItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int i = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // View type 10001 at position 0 marks a header. When present, items after it
        // shift back one position.
        hasHeader = adapter!=null&&adapter.getItemCount()>0&&adapter.getItemViewType(0) == 10001;
        if(hasHeader && i > 0) {
            i--;
        }
       int column = i % spanCount;
        // Left and right insets are split so every column gets the same total inset and the gap
        // between columns equals spacing. With 3 columns and spacing 30, the columns get
        // left/right 30/10, 20/20 and 10/30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // The first row also gets a full gap above it. Every row takes half a gap below, and rows
        // after the first take half a gap above, so rows end up spacing apart.
        if (i < spanCount) {
            outRect.top = spacing;
            outRect.bottom = spacing/2;
        } else {
            outRect.bottom = spacing/2;
            outRect.top = spacing/2;
        }
    }
}
