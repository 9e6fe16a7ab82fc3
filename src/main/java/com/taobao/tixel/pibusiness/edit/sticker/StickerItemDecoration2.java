/*
 * Adds a fixed 12dp gap above and to the left of every sticker item, whatever its position; no
 * right or bottom offset is set, so spacing comes only from those two sides.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class StickerItemDecoration2 extends RecyclerView.ItemDecoration {
    final StickerView stickerView;
    StickerItemDecoration2(StickerView stickerView) { this.stickerView = stickerView;}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = UiStyles.dp12;
        outRect.left = UiStyles.dp12;
    }
}
