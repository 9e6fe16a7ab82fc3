/*
 * Receives the files downloaded for the emoji category and puts their paths into the presenter's
 * shared list.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.List;

class EmojiCategoryCallback implements MaterialRequest.MaterialFilesCallback {

	final StickerEmojiPresenter presenter;

	EmojiCategoryCallback(StickerEmojiPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onStart() {
	}

	/**
	 * The loading view is hidden on both outcomes.
	 */
	@Override
	public void onResult(boolean suc, List<String> list) {
		this.presenter.emojiView.hideLoadingView();
		if (suc) {
			// The list is the same instance the adapter holds, so clearing it and refilling it in
			// place is enough; notifyDataSetChanged then redraws everything. An empty success list
			// gives an item count of zero, so no footer shows.
			this.presenter.mList.clear();
			this.presenter.mList.addAll(list);
			this.presenter.adapter.notifyDataSetChanged();
		} else {
			ToastUtil.toastShow(this.presenter.mContext, R.string.data_load_fail);
		}
	}

}
