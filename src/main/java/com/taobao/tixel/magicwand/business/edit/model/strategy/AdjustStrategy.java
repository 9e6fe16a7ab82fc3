/*
 * Retimes a track's clips after an edit and pushes each clip's new start and length to the engine
 * through the provider's MarvelBox. Delete and speed change are both handled as a remapping. The
 * touched range, oldPair, is replaced by newPair, which has another length but the same start.
 * Each clip is then moved, trimmed, scaled or dropped according to how it overlaps oldPair. An
 * added overlay transition instead pulls later clips back by its duration. Loops run over a copy
 * of the clip list because clips are removed and re-added through the provider meanwhile.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy;

import android.util.Pair;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除片段后，在删除前的所有片段不变，在删除后的所有片段需要按照删除片段长度进行覆盖
 * <p>
 * 变速成功后，在片段对应区域进行覆盖，变速产生的音轨和画面伴随更改
 * <p>
 * 添加转场后，转场起点时间点后的所有片段都应当按照转场时长进行向前覆盖
 */
public class AdjustStrategy implements IStrategy {
    private final IOperatorProvider mProvider;

    public AdjustStrategy(IOperatorProvider provider) {
        this.mProvider = provider;
    }

    /**
     * The deleted range collapses to zero length, so later clips move back by its length.
     */
    @Override
    public void onDelete(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo) {
        updateTrack(trackInfo, new Pair<>(clipInfo.getStartTimeUs(), clipInfo.getEndTimeUs()), new Pair<>(clipInfo.getStartTimeUs(), clipInfo.getStartTimeUs()));
    }

    /**
     * Example: a clip at 2s–5s with durationUs 6s gives old (2s,8s) and new (2s,5s), so a clip at
     * 9s–10s moves to 6s–7s.
     */
    @Override
    public void onChangeSpeed(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo, long durationUs) {
        updateTrack(trackInfo, new Pair<>(clipInfo.getStartTimeUs(), clipInfo.getStartTimeUs() + durationUs), new Pair<>(clipInfo.getStartTimeUs(), clipInfo.getEndTimeUs()));
    }

    @Override
    public void onAddTransform(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo) {
        if (!clipInfo.hasOverlayTransition()) {
            return;
        }

        long duration = clipInfo.getTransition().mDurationUs;
        long endTime = clipInfo.getEndTimeUs();
        // lastEndTime is the end of the last clip left in place; a clip that now starts before it
        // overlaps and is re-added through the provider instead.
        long lastEndTime = 0;
        //recalculate sort over-all clips
        List<BaseClip> clipList = new ArrayList<>();
        clipList.addAll(trackInfo.getClipList());

        for (BaseClip baseClipInfo : clipList) {
            //handle transform clip
            if (baseClipInfo.getStartTimeUs() >= endTime) {
                // E.g. a 500 ms transition on a clip ending at 4s moves a clip at 4s–6s to
                // 3.5s–5.5s.
                baseClipInfo.setStartTimeUs(baseClipInfo.getStartTimeUs() - duration);
                baseClipInfo.setEndTimeUs(baseClipInfo.getEndTimeUs() - duration);
            }

            //sort clips
            if (baseClipInfo.getStartTimeUs() < lastEndTime) {
                mProvider.removeClipData(baseClipInfo);
                mProvider.addClipData(baseClipInfo);
            } else {
                lastEndTime = baseClipInfo.getEndTimeUs();
            }

            setMarvel(baseClipInfo.getClipId(), baseClipInfo.getStartTimeUs(), baseClipInfo.getEndTimeUs());
        }
    }

    private void updateTrack(BaseTrackInfo trackInfo, Pair<Long, Long> oldPair, Pair<Long, Long> newPair) {
        List<BaseClip> clipList = new ArrayList<>();
        clipList.addAll(trackInfo.getClipList());
        for (BaseClip baseClipInfo : clipList) {
            updateClip(baseClipInfo, oldPair, newPair);
        }
    }

    private void updateClip(BaseClip clipInfo, Pair<Long, Long> oldPair, Pair<Long, Long> newPair) {
        // An empty old range changes nothing, so the clip is not pushed to the engine either.
        if (oldPair.first >= oldPair.second) {
            return;
        }

        switch (getOverType(clipInfo, oldPair)) {
            case 1:
                /** CASE 1
                 * |-------------|
                 *                  |-----------oldPair-----------|
                 */
                break;
            case 2:
                /** CASE 2
                 *                              |-------------|
                 *      |-----deleted----------|
                 */
                long deleteDuration = newPair.second - newPair.first - (oldPair.second - oldPair.first);
                // Shift by the change in range length, which is negative when the range shrinks;
                // deleting a 3s range moves these clips 3s earlier.
                clipInfo.setStartTimeUs(clipInfo.getStartTimeUs() + deleteDuration);
                clipInfo.setEndTimeUs(clipInfo.getEndTimeUs() + deleteDuration);
                break;
            case 3:
                // clip starts before the range and ends inside it
                long endUs3 = getMappingPos(oldPair, newPair, clipInfo.getEndTimeUs());
                // On delete the end maps to the range start, cutting the clip there.
                clipInfo.setEndTimeUs(endUs3);
                break;
            case 4:
                // clip starts inside the range and ends after it
                long startUs4 = getMappingPos(oldPair, newPair, clipInfo.getStartTimeUs());
                // The tail after the range keeps its length.
                long endUs4 = clipInfo.getEndTimeUs() - oldPair.second + newPair.second;
                clipInfo.setStartTimeUs(startUs4);
                clipInfo.setEndTimeUs(endUs4);
                break;
            case 5:
                /** CASE 5
                 *              |-----------------|
                 *      |-----------duration----------------|
                 */
                if (newPair.first.longValue() == newPair.second.longValue()) {
                    // Zeroed times make setMarvel below delete the clip from the engine as well.
                    clipInfo.setStartTimeUs(0);
                    clipInfo.setEndTimeUs(0);
                    mProvider.removeClipData(clipInfo);
                } else {
                    long startUs5 = getMappingPos(oldPair, newPair, clipInfo.getStartTimeUs());
                    long endUs5 = getMappingPos(oldPair, newPair, clipInfo.getEndTimeUs());
                    clipInfo.setStartTimeUs(startUs5);
                    clipInfo.setEndTimeUs(endUs5);
                }
                break;
            case 6:
                // clip covers the whole range
                long deleteDuration6 = newPair.second - newPair.first - (oldPair.second - oldPair.first);
                // The clip starts before the range, so only its end moves.
                long endTime6 = clipInfo.getEndTimeUs() + deleteDuration6;
                clipInfo.setEndTimeUs(endTime6);
                break;
        }
        setMarvel(clipInfo.getClipId(), clipInfo.getStartTimeUs(), clipInfo.getEndTimeUs());
    }

    /**
     * Scales the offset from oldPair.first by newLength/oldLength; every pair built here starts
     * both ranges at the same point. Example: with old (2s,8s) and new (2s,5s), 5s maps to 2s +
     * 0.5 × 3s = 3.5s.
     */
    private long getMappingPos(Pair<Long, Long> oldPair, Pair<Long, Long> newPair, long value) {
        if (value == oldPair.first) {
            return value;
        }

        return (long) (oldPair.first + (float) (newPair.second - newPair.first) / (oldPair.second - oldPair.first) * (value - oldPair.first));
    }

    /**
     * Order matters: 1 and 2 are clips clear of the range, 3 and 4 overlap one side, 6 spans past
     * both ends, and everything else, including a clip inside the range or sharing an edge with
     * it, is 5.
     */
    private int getOverType(BaseClip clipInfo, Pair<Long, Long> oldPair) {
        if (clipInfo.getEndTimeUs() <= oldPair.first) {
            return 1;
        }

        if (clipInfo.getStartTimeUs() >= oldPair.second) {
            return 2;
        }

        if (clipInfo.getStartTimeUs() < oldPair.first && clipInfo.getEndTimeUs() < oldPair.second) {
            return 3;
        }

        if (clipInfo.getStartTimeUs() > oldPair.first && clipInfo.getEndTimeUs() > oldPair.second) {
            return 4;
        }

        if (clipInfo.getStartTimeUs() < oldPair.first && clipInfo.getEndTimeUs() > oldPair.second) {
            return 6;
        }

        return 5;
    }

    /**
     * Zero length deletes the clip in the engine; otherwise its source window is reset to start at
     * 0 and last the clip length, and the clip is placed at startTimeUs.
     */
    private void setMarvel(String clipId, long startTimeUs, long endTimeUs) {
        long duration = endTimeUs - startTimeUs;
        if (duration == 0) {
            mProvider.getMarvelBox().meEditor.deleteClip(clipId);
        } else {
            mProvider.getMarvelBox().meEditor.setSourceStartTimeUs(clipId, 0);
            mProvider.getMarvelBox().meEditor.setSourceEndTimeUs(clipId, duration);
            mProvider.getMarvelBox().meEditor.setClipStartTimeUs(clipId, startTimeUs);
        }
    }
}
