/*
 * Spaces the collect sticker grid by giving every item a 12dp inset on its left and top; the right
 * and bottom insets stay as RecyclerView passes them, cleared to zero.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class StickerItemDecoration extends RecyclerView.ItemDecoration {

    final CollectStickerView collectView;

    StickerItemDecoration(CollectStickerView collectView) {
        this.collectView = collectView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = UiStyles.dp12;
    }
}
