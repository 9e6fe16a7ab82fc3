/*
 * Gives every grid item a left and top inset of the theme's 12dp value, leaves right and bottom as
 * passed in, and never reads the held sticker view.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class StickerItemDecoration2 extends RecyclerView.ItemDecoration {

  final StickerView stickerView;

  StickerItemDecoration2(StickerView stickerView) {
    this.stickerView = stickerView;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    outRect.left = outRect.top = ThemeConstants.dp12;
  }
}
