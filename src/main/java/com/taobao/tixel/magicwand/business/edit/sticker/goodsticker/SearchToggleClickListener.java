/*
 * A click on the toggle collapses the good-sticker search view.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class SearchToggleClickListener implements View.OnClickListener {

  final GoodStickerSearchView searchView;

  SearchToggleClickListener(GoodStickerSearchView searchView) {
    this.searchView = searchView;
  }

	@Override
	public final void onClick(View v) {
		this.searchView.setExpanded(false);
	}
}
