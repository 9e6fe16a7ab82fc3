/*
 * Tells the 4-column grid how many spans each position takes by asking the view's adapter, so hint
 * rows fill a whole row.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import androidx.recyclerview.widget.GridLayoutManager;

class CollectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CollectWordEffectView view;

    CollectSpanSizeLookup(CollectWordEffectView view) {
        this.view = view;
    }

    @Override
    public int getSpanSize(int position) {

        return view.adapter.getSpanCount(position);
    }
}
