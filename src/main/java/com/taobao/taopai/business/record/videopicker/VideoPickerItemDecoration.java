package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of 1dp between the cells of the video grid, none at its outer edges.
 */
class VideoPickerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    VideoPickerItemDecoration(Context context) {
        mSpace = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int span = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % span;
        // Each cell gives up an equal share of the gaps beside it, so all cells keep one width.
        outRect.left = column * mSpace / span;
        outRect.right = mSpace - (column + 1) * mSpace / span;
        outRect.top = position >= span ? mSpace : 0;
    }
}
