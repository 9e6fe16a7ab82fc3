/*
 * Gives the footer row the full grid width and every other cell one span.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import androidx.recyclerview.widget.GridLayoutManager;

class EmojiSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  final EmojiStickerView emojiView;

  EmojiSpanSizeLookup(EmojiStickerView emojiView) {
    this.emojiView = emojiView;
  }

  @Override
  public int getSpanSize(int position) {
    int count = this.emojiView.mAdapter.getItemCount();
    // The adapter adds one footer after the emojis, so the last position is the footer. With 13
    // emojis the count is 14, and position 13 takes all mSpanCount spans (6 in the presenter).
    return position >= count - 1 ? this.emojiView.mSpanCount : 1;
  }
}
