/*
 * Timeline block for a sticker, tagged with its own type code.
 */
package com.taobao.tixel.magicwand.business.edit.track;

public class StickerTrackInfo extends BaseTrack {
    public StickerTrackInfo() {
        // 贴纸轨道类型
        super(3);
    }
}
