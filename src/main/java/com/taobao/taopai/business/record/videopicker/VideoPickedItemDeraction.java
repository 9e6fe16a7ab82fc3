/*
 * Turns 8dp into pixels once from the display density (density 3 gives 24px) and sets that gap to
 * the left of every thumbnail except adapter position 0, so gaps fall only between items.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the thumbnails of the picked-videos strip 8dp apart.
 */
class VideoPickedItemDeraction extends RecyclerView.ItemDecoration {
    private final int mSpace;

    VideoPickedItemDeraction(Context context) {
        mSpace = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : mSpace, 0, 0, 0);
    }
}
