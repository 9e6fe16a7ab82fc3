/*
 * Gives each word cell the span its adapter reports, capped at 8 so a cell never exceeds one grid
 * row.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import androidx.recyclerview.widget.GridLayoutManager;

class SpanLookup extends GridLayoutManager.SpanSizeLookup {
  final SentenceItemView owner;

  SpanLookup(SentenceItemView owner) {
    this.owner = owner;
  }

  @Override
  public int getSpanSize(int pos) {
    return Math.min(owner.wordAdapter.getSpanSize(pos), 8);
  }
}
