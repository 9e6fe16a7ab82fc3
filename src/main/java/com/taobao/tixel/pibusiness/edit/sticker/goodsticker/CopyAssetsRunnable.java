/*
 * Prepares the good sticker files on disk: when the marvel JSON file is missing, it copies the
 * goodStickerjs asset folder into the external files directory and the font asset to the
 * controller's font path.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import com.taobao.tixel.pifoundation.util.file.AssetUtil;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pimarvel.model.goodsticker.GoodStickerHelper;
import com.taobao.tixel.pimarvel.util.PathUtil;

final class CopyAssetsRunnable implements Runnable {

    final GoodStickerController controller;

    CopyAssetsRunnable(GoodStickerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // copy the good sticker scripts and font out of the assets once
        if (!FileUtil2.isFileExist(GoodStickerHelper.Companion.getMarvelJsonPath())) {
            // Only that one JSON file is checked, so once it exists neither the folder nor the
            // font is copied again, even if the font file is absent.
            AssetUtil.copyAssetDir(this.controller.getContext(),
                    "goodStickerjs",
                    PathUtil.getExternalFilesDirPath());
            AssetUtil.copyAssetFile(this.controller.getContext(),
                    "font/Alibaba-PuHuiTi-Heavy.ttf",
                    GoodStickerController.fontPathOf(this.controller));
        }
    }

}
