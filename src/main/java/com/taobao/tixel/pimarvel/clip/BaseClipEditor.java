/*
 * Edits a track after one clip is trimmed or stretched by describing the change as an old time
 * range and a new one, both starting at the edited clip's start. applyRange passes each clip on
 * the track to the subclass's shiftClip with those two ranges. classify and scaleTime help a
 * subclass place a clip against the ranges, and trimSource writes a clip's final times to the
 * editor reached through project.
 */
package com.taobao.tixel.pimarvel.clip;

import android.util.Pair;

import com.taobao.tixel.pimarvel.callback.PlayerControl;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-level {@link ClipEditStrategy} that providing most of fundamental implementation details.<br>
 * 操作{@link EditorModelHolder}的最基础类
 */
public abstract class BaseClipEditor implements ClipEditStrategy {

    protected final EditorModelHolder project;
    protected final PlayerControl timeline;

    public BaseClipEditor(EditorModelHolder project, PlayerControl timeline) {
        this.project = project;
        this.timeline = timeline;
    }

    /**
     * 将{@link BaseTrackInfo}的时间段调整为目标时间段
     * @param track
     * @param from 原始节点信息
     * @param to 新的节点信息
     */
    private void applyRange(BaseTrackInfo track, Pair<Long, Long> from, Pair<Long, Long> to) {

        // Loops over a copy of the clip list, so changes made to the track's own list during
        // shiftClip do not disturb the loop.
        List<BaseClip> clips = new ArrayList<>();
        clips.addAll(track.getClipList());
        final List<BaseClip> backups = new ArrayList<>();
        final List<BaseClip> changes = new ArrayList<>();

        for (final BaseClip clip : clips) {
            BaseClip backup = clip.cloneClip();
            if (shiftClip(clip, from, to)) {
                backups.add(backup);
                changes.add(clip.cloneClip());
            }
        }
    }

    @Override
    public void onTrimHead(BaseTrackInfo track, ClipModel clip) {
        // The old range is empty at the clip start and the new one spans the clip, so later clips
        // move later by the clip's length: for a clip at 2 to 5, a clip at 6 to 8 moves to 9 to
        // 11.
        applyRange(track, new Pair<>(clip.getStartTimeUs(), clip.getStartTimeUs()),
                new Pair<>(clip.getStartTimeUs(), clip.getEndTimeUs()));
    }

    @Override
    public void onStretch(BaseTrackInfo track, ClipModel clip, long delta) {
        // With a clip at 0 to 10 and delta 4, the old range 0 to 4 grows to 0 to 10, so clips
        // starting at 4 or later move 6 later.
        applyRange(track, new Pair<>(clip.getStartTimeUs(), clip.getStartTimeUs() + delta),
                new Pair<>(clip.getStartTimeUs(), clip.getEndTimeUs()));
    }

    protected abstract boolean shiftClip(BaseClip clip, Pair<Long, Long> from,
            Pair<Long, Long> to);

    @Override
    public void onTrimTail(BaseTrackInfo track, ClipModel clip) {
        applyRange(track, new Pair<>(clip.getStartTimeUs(), clip.getEndTimeUs()),
                new Pair<>(clip.getStartTimeUs(), clip.getStartTimeUs()));
    }

    /**
     * Codes: 1 ends at or before the range, 2 starts at or after its end, 3 starts before it and
     * ends inside, 4 starts inside and ends after, 6 covers it on both sides, and 5 lies within
     * it.
     */
    protected int classify(BaseClip clip, Pair<Long, Long> from) {
        if (clip.getEndTimeUs() <= from.first) {
            return 1;
        } else if (clip.getStartTimeUs() >= from.second) {
            return 2;
        } else if (clip.getStartTimeUs() < from.first && clip.getEndTimeUs() <= from.second) {
            return 3;
        } else if (clip.getStartTimeUs() >= from.first && clip.getEndTimeUs() > from.second) {
            return 4;
        } else {
            return clip.getStartTimeUs() < from.first && clip.getEndTimeUs() > from.second ? 6 : 5;
        }
    }

    /**
     * Maps a time proportionally from the old range onto the new one, measured from from.first,
     * using float arithmetic; with old 0 to 4 and new 0 to 10, time 2 gives 5.
     */
    protected long scaleTime(Pair<Long, Long> from, Pair<Long, Long> to, long time) {
        return time == from.first ? time : ((long) ((float) (to.second - to.first) / (float) (
                from.second - from.first) * (float) (time - from.first) + (float) from.first));
    }

    /**
     * A zero length removes the clip; otherwise the source window is set to 0 through len and the
     * clip is placed at startTime.
     */
    protected void trimSource(String sourceId, long startTime, long endTime) {
        long len = endTime - startTime;
        if (len == 0L) {
            project.getMarvel().editor.deleteClip(sourceId);
        } else {
            project.getMarvel().editor.setSourceStartTimeUs(sourceId, 0);
            project.getMarvel().editor.setSourceEndTimeUs(sourceId, len);
            project.getMarvel().editor.setClipStartTimeUs(sourceId, startTime);
        }
    }
}
