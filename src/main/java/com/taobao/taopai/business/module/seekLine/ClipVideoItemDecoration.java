package com.taobao.taopai.business.module.seekLine;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves {@code padding} before the first cell and after the last of a timeline strip, so the
 * ends line up with the range bar's handles.
 */
public class ClipVideoItemDecoration extends RecyclerView.ItemDecoration {

    private final int mPadding;
    private final int mCount;

    public ClipVideoItemDecoration(int padding, int count) {
        mPadding = padding;
        mCount = count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? mPadding : 0, 0, position == mCount - 1 ? mPadding : 0, 0);
    }
}
