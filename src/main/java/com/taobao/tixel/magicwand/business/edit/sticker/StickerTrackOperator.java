/*
 * Applies sticker edits both to the editor held by MarvelBox and to the track's clip data.
 * addSticker places a new clip at the current play time and records it. changeSticker swaps the
 * image of an existing clip.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction;
import com.taobao.tixel.magicwand.business.edit.model.operation.BaseTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class StickerTrackOperator extends BaseTrackOperator<StickerTrackInfo, StickerClipInfo>
{
    public StickerTrackOperator(MarvelBox marvelBox, StickerTrackInfo trackInfo,
                                IStrategy strategy, IOperatorProvider provider) {
        super(marvelBox, trackInfo, strategy, provider);
    }

    public String addSticker(StickerData stickerData) {
        String name = stickerData.mMaterialDetail.getName();
        String path = stickerData.mMaterialPath;

        long curTimeUs = mProvider.getCurPlayTimeUs();
        // The play time and the fixed 3,000,000 us (3 s) value are passed here, and the same value
        // goes to handleDuration below, so the editor and the record stay in step.
        String clipId = mMarvelBox.meEditor.addStickerClip("", path,
                curTimeUs, 3000000L);
        mMarvelBox.meEditor.setScale(clipId, 0.5f);
        StickerClipInfo stickerClipInfo = new StickerClipInfo();
        stickerClipInfo.setPath(path);
        stickerClipInfo.setClipId(clipId);
        stickerClipInfo.setClipName(name);
        stickerClipInfo.setTid(String.valueOf(stickerData.mMaterialDetail.getTid()));
        handleDuration(stickerClipInfo, 3000000L);

        // The clip is recorded only after the editor has returned its id, which is also the
        // method's result.
        addClipData(stickerClipInfo);

        return clipId;
    }

    public boolean changeSticker(StickerClipInfo clipInfo, StickerData stickerData) {
        String name = stickerData.mMaterialDetail.getName();
        String path = stickerData.mMaterialPath;
        boolean isSuccess = mMarvelBox.meEditor.changeStickerClip(clipInfo.getClipId(), path);
        // The clip name changes only if the editor accepted the new path; on failure the record is
        // left as it was.
        if (isSuccess) {
            clipInfo.setClipName(name);
        }

        return isSuccess;
    }

    @Override
    protected void updateClipData(StickerClipInfo clipData, ClipAction action) {
    }
}
