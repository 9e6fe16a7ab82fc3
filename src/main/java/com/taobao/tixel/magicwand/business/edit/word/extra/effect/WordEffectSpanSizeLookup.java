/*
 * Has the effect grid ask WordEffectAdapter.getSpanSize for each position, so the adapter decides
 * how many spans each item covers.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import androidx.recyclerview.widget.GridLayoutManager;

class WordEffectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final WordEffectView view;

    WordEffectSpanSizeLookup(WordEffectView view) {
        this.view = view;
    }

    @Override
    public int getSpanSize(int position) {
        return view.adapter.getSpanSize(position);
    }
}
