/*
 * Adds only a package-visible back reference to the category view; spanCount goes straight to
 * GridLayoutManager.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The vertical grid of a template category page.
 */
class CutClassifyLayoutManager extends GridLayoutManager {
    final CutClassifyView view;

    CutClassifyLayoutManager(CutClassifyView view, Context context, int spanCount) {
        super(context, spanCount);
        this.view = view;
    }
}
