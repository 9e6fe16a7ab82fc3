/*
 * Track that holds StickerClipInfo clips and reports type 4, the same code StickerClipInfo passes
 * to BaseClip.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;

public class StickerTrackInfo extends BaseTrackInfo<StickerClipInfo>
{
    public StickerTrackInfo(DataChangeListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 4;
    }
}
