/*
 * Close handler that collapses the search view by setting it unexpanded; it does not notify the
 * search callback.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.view.View;

final class SearchCloseClickListener implements View.OnClickListener {

    final GoodStickerSearchView searchView;

    SearchCloseClickListener(GoodStickerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View it) {
        this.searchView.setExpanded(false);
    }
}
