/*
 * Lets the header row span every grid column, while cards and the load-more footer take one span
 * each.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import androidx.recyclerview.widget.GridLayoutManager;

class CutClassifySpanLookup extends GridLayoutManager.SpanSizeLookup {

    final CutClassifyView view;
    final GridLayoutManager manager;

    CutClassifySpanLookup(CutClassifyView view, GridLayoutManager manager) {
        this.view = view;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int pos) {
        // Reads the view's adapter field directly, so it uses the same type rules as the adapter.
        int viewType = view.mAdapter.getItemViewType(pos);
        switch (viewType) {
            case 10001:
                // 10001 is the adapter's header type.
                return manager.getSpanCount();
            default:
                return 1;
        }
    }

}
