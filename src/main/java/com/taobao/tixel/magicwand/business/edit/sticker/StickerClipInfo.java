/*
 * Sticker clip record that passes type 4 to BaseClip, matching StickerTrackInfo, and owns its own
 * TransformInfo.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.tixel.magicwand.business.edit.TransformInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;

public class StickerClipInfo extends BaseClip
{
    private TransformInfo mTransformInfo = new TransformInfo();

    public StickerClipInfo() {
        super(4);
    }
}
