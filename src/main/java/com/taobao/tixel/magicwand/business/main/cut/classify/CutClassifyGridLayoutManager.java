package com.taobao.tixel.magicwand.business.main.cut.classify;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The vertical grid of a template category page.
 */
class CutClassifyGridLayoutManager extends GridLayoutManager {
    final CutClassifyView view;

    CutClassifyGridLayoutManager(CutClassifyView view, Context context, int spanCount) {
        super(context, spanCount);
        this.view = view;
    }
}
