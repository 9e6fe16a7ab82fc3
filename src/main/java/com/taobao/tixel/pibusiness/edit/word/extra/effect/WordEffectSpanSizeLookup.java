/*
 * Lets the grid layout manager ask the effect view's adapter how many spans the item at each
 * position occupies.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import androidx.recyclerview.widget.GridLayoutManager;

class WordEffectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final WordEffectView effectView;

    WordEffectSpanSizeLookup(WordEffectView effectView) {
        this.effectView = effectView;
    }

    @Override
    public int getSpanSize(int position) {
        return effectView.adapter.getSpanCount(position);
    }
}
