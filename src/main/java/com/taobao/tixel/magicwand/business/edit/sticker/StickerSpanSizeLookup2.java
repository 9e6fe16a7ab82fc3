/*
 * Uses the current adapter's span size for each position when it is a StickerAdapter, and one span
 * for any other adapter or for none.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 每个位置占取的列数由StickerAdapter的getSpanSize决定，其他Adapter占一列
 */
class StickerSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {

  final StickerView stickerView;

  StickerSpanSizeLookup2(StickerView stickerView) {
    this.stickerView = stickerView;
  }

  @Override
  public int getSpanSize(int position) {
    RecyclerView.Adapter adapter = stickerView.mRecyclerView.getAdapter();
    if (adapter instanceof StickerAdapter) {
      return ((StickerAdapter) adapter).getSpanSize(position);
    }
    return 1;
  }
}
