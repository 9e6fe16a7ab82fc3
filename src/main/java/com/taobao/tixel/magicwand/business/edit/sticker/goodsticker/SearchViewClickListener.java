/*
 * A click on the search view tells its search listener that a search has started.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks;

import kotlin.Metadata;

@Metadata
final class SearchViewClickListener implements View.OnClickListener {

  final GoodStickerSearchView searchView;

  SearchViewClickListener(GoodStickerSearchView searchView) {
    this.searchView = searchView;
  }

	@Override
	public final void onClick(View v) {
		StickerCallbacks.GoodStickerSearchListener callback = this.searchView.getMCallback();
		// Without a listener the click does nothing.
		if (callback != null) {
			callback.onSearchStart();
		}
	}
}
