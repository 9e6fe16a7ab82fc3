/*
 * Sticker track holding StickerData2 items; getType returns 16, matching the type code each
 * StickerData2 gives its base class.
 */
package com.taobao.tixel.pimarvel.model.goodsticker;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;

/**
 * 贴纸轨道
 */
public class StickerDataList extends BaseTrackInfo<StickerData2> {

    public StickerDataList(@NonNull BaseTrackInfo.ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 16;
    }
}
