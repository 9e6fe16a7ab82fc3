package com.taobao.taopai.business.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves half the list's width before the first item and after the last of a horizontal list, so
 * that any item, the ends included, can scroll to the middle (where a timeline's cursor is).
 */
public class RecyclerViewHorizontalCenterHelper extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int half = parent.getWidth() / 2;
        outRect.set(position == 0 ? half : 0, 0, position == count - 1 ? half : 0, 0);
    }
}
