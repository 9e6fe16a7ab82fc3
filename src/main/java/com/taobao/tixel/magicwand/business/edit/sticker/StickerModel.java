/*
 * Timeline track model whose items are StickerTextData, reporting the fixed type code 16 to the
 * base track.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;

//贴纸
public class StickerModel extends BaseTrack<StickerTextData> {

    public StickerModel(@NonNull BaseTrack.ClipListener listener)
    {
        super(listener);
    }

    @Override
    public int getType()
    {
        return 16;
    }
}
