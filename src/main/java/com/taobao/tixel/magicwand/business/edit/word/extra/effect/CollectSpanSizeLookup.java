/*
 * Span lookup for the collected-effects grid that asks the view's adapter for each position's
 * width at call time, so span rules live only in CollectWordEffectAdapter.getSpanSize.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import androidx.recyclerview.widget.GridLayoutManager;

class CollectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CollectWordEffectView collectView;

    CollectSpanSizeLookup(CollectWordEffectView collectWordEffectView) {
        this.collectView = collectWordEffectView;
    }

    @Override
    public int getSpanSize(int position) {
        return collectView.adapter.getSpanSize(position);
    }

}
