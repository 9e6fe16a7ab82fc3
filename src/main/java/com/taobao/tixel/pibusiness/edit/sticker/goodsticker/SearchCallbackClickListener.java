/*
 * Click handler that tells the search view's callback that search is closing; if the view has no
 * callback yet, the click is ignored.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts;

final class SearchCallbackClickListener implements View.OnClickListener {

    final GoodStickerSearchView searchView;

    SearchCallbackClickListener(GoodStickerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View it) {
        StickerContracts.GoodStickerSearchCallback searchCallback = this.searchView.getMCallback();
        if (searchCallback != null) {
            searchCallback.onSearchClose();
        }
    }
}
