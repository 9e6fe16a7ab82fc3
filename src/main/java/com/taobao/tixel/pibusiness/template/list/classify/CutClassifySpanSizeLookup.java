/*
 * Tells the grid how many columns each position fills. A header (type 10001) fills the whole row;
 * every other row, the load-more footer included, fills one column.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import androidx.recyclerview.widget.GridLayoutManager;

class CutClassifySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CutClassifyView view;
    final GridLayoutManager manager;

    CutClassifySpanSizeLookup(CutClassifyView view, GridLayoutManager layoutManager) {
        this.view = view;
        this.manager = layoutManager;
    }

    // the header spans the full row
    @Override
    public int getSpanSize(int position) {
        int viewType = view.mAdapter.getItemViewType(position);
        if (viewType == 10001) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
