/*
 * Gives every sticker cell a 12dp left and top inset and leaves right and bottom at zero, so each
 * gap comes from the leading edges of the cell that follows it.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class StickerItemDecoration extends RecyclerView.ItemDecoration {
    final CollectStickerView collectView;

    StickerItemDecoration(CollectStickerView collectView) {
        this.collectView = collectView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = ThemeConstants.dp12;
    }
}
