/*
 * Copies the good-sticker assets into storage on first use. The copy runs only when the JSON path
 * is missing.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.AssetUtils;

import kotlin.Metadata;

@Metadata
final class InitResourcesRunnable implements Runnable {

	final GoodStickerPresenter owner;

	InitResourcesRunnable(GoodStickerPresenter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The JSON file is the only check: if it exists, neither the asset directory nor the font
		// is copied again, even when the font file is missing.
		if (!com.taobao.tixel.util.file.FileUtils2.isFileExist(StickerDataHelper.Companion.getMarvelJsonPath())) {
			AssetUtils.copyAssetDir(this.owner.getPresenterContext(), "goodStickerjs", StoragePaths.getDataRoot());
			// The font goes to the path the presenter gives, which other code then reads it from.
			AssetUtils.copyAssetToFile(this.owner.getPresenterContext(), "font/Alibaba-PuHuiTi-Heavy.ttf", this.owner.getFontPath());
		}

	}
}
