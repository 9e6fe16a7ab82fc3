/*
 * Turns a click in the good-sticker adapter into a category-change notice to the adapter's sticker
 * click listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks;

import kotlin.Metadata;

@Metadata
final class AdapterClickListener implements View.OnClickListener {

  final GoodStickerAdapter adapter;

  AdapterClickListener(GoodStickerAdapter adapter) {
    this.adapter = adapter;
  }

	@Override
	public final void onClick(View v) {
		// The listener may be missing, so the click is ignored when it is null.
		StickerCallbacks.StickerCategoryCallback callback = GoodStickerAdapter.Companion.getStickerClickListener(this.adapter);
		if (callback != null) {
			callback.onCategoryChanged();
		}
	}
}
