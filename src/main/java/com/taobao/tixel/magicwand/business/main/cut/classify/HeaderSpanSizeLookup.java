/*
 * Makes the grid header span every column, while every other row takes a single span. The value
 * 10001 is CutClassifyAdapter's header view type.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    HeaderSpanSizeLookup(CutClassifyView view, GridLayoutManager manager) {
        this.view = view;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        if (view.mAdapter.getItemViewType(position) == 10001) {
            // header占据全屏
            return manager.getSpanCount();
        }
        return 1;
    }

    final CutClassifyView view;
    final GridLayoutManager manager;
}
