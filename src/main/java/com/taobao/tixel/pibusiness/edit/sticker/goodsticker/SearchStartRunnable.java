/*
 * Deferred action that brings up the soft keyboard for the search view when it runs.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

final class SearchStartRunnable implements Runnable {

    final GoodStickerSearchView searchView;

    SearchStartRunnable(GoodStickerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        this.searchView.showKeyboard();
    }
}
