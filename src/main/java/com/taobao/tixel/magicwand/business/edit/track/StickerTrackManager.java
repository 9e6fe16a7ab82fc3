/*
 * Adds sticker blocks by creating the native sticker clip and mirroring its id, span, path and
 * title in a StickerTrackInfo.
 */
package com.taobao.tixel.magicwand.business.edit.track;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class StickerTrackManager extends BaseTrackManager<StickerTrackInfo> {

    public StickerTrackManager(MarvelBox marvelBox) {
        super(marvelBox);
    }

    public StickerTrackInfo addSticker(String title, String source, long startTimeUs) {
        // 默认增加3秒的长度
        String stickerId = mMarvelBox.meEditor.addStickerClip("", source, startTimeUs, 3000000L);
        // Each new sticker starts at half scale, and that scale is not recorded in the returned
        // info.
        mMarvelBox.meEditor.setScale(stickerId, 0.5f);
        StickerTrackInfo stickerTrackInfo = new StickerTrackInfo();
        stickerTrackInfo.setPath(source);
        stickerTrackInfo.setStartTimeUs(startTimeUs);
        stickerTrackInfo.setEndTimeUs(startTimeUs + 3000000L);
        stickerTrackInfo.setNativeId(stickerId);
        stickerTrackInfo.setTrackTitle(title);
        return stickerTrackInfo;
    }
}
