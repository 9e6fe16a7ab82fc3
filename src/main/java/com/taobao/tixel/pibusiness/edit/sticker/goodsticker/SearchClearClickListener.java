/*
 * Clear button handler: empties the search field and hides the clear button, since no text is left
 * to clear.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {

    final GoodStickerSearchView searchView;

    SearchClearClickListener(GoodStickerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View it) {
        this.searchView.getSearchEditText().setText((CharSequence)"");
        this.searchView.getClearButton().setVisibility(View.GONE);
    }
}
