/*
 * Applies music edits to both the MarvelBox engine and the local MusicClipInfo data: adding a clip
 * at the play position, changing volume, and trimming either edge. Engine calls run first, and
 * local data changes only after they succeed, so a failure leaves the stored clip as it was.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction;
import com.taobao.tixel.magicwand.business.edit.editor.business.TransactManager;
import com.taobao.tixel.magicwand.business.edit.model.operation.BaseTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class MusicTrackOperator extends BaseTrackOperator<MusicTrackInfo, MusicClipInfo> {
    public MusicTrackOperator(MarvelBox marvelBox, MusicTrackInfo trackInfo, IStrategy strategy, IOperatorProvider provider) {
        super(marvelBox, trackInfo, strategy, provider);
    }

    public boolean changeVolume(String clipId, int volume) {
        MusicClipInfo clipInfo = findClipInfo(clipId);
        if (clipInfo == null) {
            return false;
        }

        // Volume is a percentage handed to the engine as a fraction, e.g. 80 becomes 0.8; the same
        // Integer is also given to TransactManager.
        if (!isSuccessCode(mMarvelBox.meEditor.setClipVolume(clipInfo.getClipId(), volume * 1.0f / 100))) {
            return false;
        }

        TransactManager.getInstance().setValue(volume);
        return true;
    }

    public String addMusic(String tid, String path, String name, long durationUs) {
        // The clip is shortened so it ends at the main track end; e.g. playing at 8s on a 10s
        // track, a 5s piece becomes 2s.
        if (mProvider.getCurPlayTimeUs() + durationUs > mProvider.getMainTrackDurationUs()) {
            durationUs = mProvider.getMainTrackDurationUs() - mProvider.getCurPlayTimeUs();
        }
        String clipId = mMarvelBox.meEditor.addMusicClip("", path, mProvider.getCurPlayTimeUs(), durationUs);
        if (TextUtils.isEmpty(clipId)) {
            return "";
        }

        MusicClipInfo clipInfo = new MusicClipInfo();
        clipInfo.setClipId(clipId);
        clipInfo.setPath(path);
        clipInfo.setClipName(name);
        clipInfo.setTid(tid);
        handleDuration(clipInfo, durationUs);
        // The original length is taken from the clip times that handleDuration set, before any
        // trimming.
        clipInfo.setOriginalDurationUs(clipInfo.getEndTimeUs() - clipInfo.getStartTimeUs());
        if (!addClipData(clipInfo)) {
            return "";
        }
        return clipId;
    }

    /**
     * Ratios are fractions of the main track length, e.g. 0.2 and 0.5 of 10s give 2s–5s. Moving
     * the left edge shifts the source start by the same amount and is refused when that would make
     * the source start negative. Moving the right edge past the clip end is refused when it would
     * read beyond the source length. Local times follow only if every engine call returned 0.
     */
    @Override
    public boolean changeClipDuration(String clipId, float ratioIn, float ratioOut, boolean changeLeft) {
        float clipDuration = mProvider.getMainTrackDurationUs();
        long startTimeUs = (long) (ratioIn * clipDuration);
        long endTimeUs = (long) (ratioOut * clipDuration);
        if (!checkPlace(startTimeUs, endTimeUs, clipId)) {
            return false;
        }
        if (endTimeUs - startTimeUs < 100 * 1000) {//不能够小于100ms
            return false;
        }
        MusicClipInfo clipInfo = findClipInfo(clipId);
        if (clipInfo == null) {
            return false;
        }

        boolean success = true;
        if (changeLeft) {
            long diffStartTime = startTimeUs - clipInfo.getStartTimeUs();
            if (diffStartTime < 0 && clipInfo.getSourceStartTimeUs() < Math.abs(diffStartTime)) {
                return false;
            } else {
                success &= mMarvelBox.meEditor.setSourceStartTimeUs(clipId, clipInfo.getSourceStartTimeUs() + diffStartTime) == 0;
            }
        } else {
            if (endTimeUs - clipInfo.getEndTimeUs() > 0 && (clipInfo.getSourceStartTimeUs() + (endTimeUs - startTimeUs) > clipInfo.getOriginalDurationUs())) {
                return false;
            }
            success &= mMarvelBox.meEditor.setSourceEndTimeUs(clipId, clipInfo.getSourceStartTimeUs() + endTimeUs - startTimeUs) == 0;
        }
        success &= mMarvelBox.meEditor.setClipStartTimeUs(clipId, startTimeUs) == 0;
        if (success) {
            clipInfo.setSourceStartTimeUs(mMarvelBox.meEditor.getClipSourceStartTimeUs(clipId));
            clipInfo.setStartTimeUs(startTimeUs);
            clipInfo.setEndTimeUs(endTimeUs);
        }
        return success;
    }

    @Override
    public void updateClipData(MusicClipInfo clipInfo, ClipAction action) {
        if (action.mValue != null && action.mValue instanceof Integer) {
            clipInfo.setVolume((Integer) action.mValue);
        }
    }
}
