/*
 * Track operator for picture-in-picture clips. It asks the engine editor to place a media file at
 * the timeline cursor, adopts the engine's track id, and mirrors the result as a PipClip in the
 * local PipClipTrack. When the base operator asks for clips, it builds PipClip instances.
 * Thumbnails use the child-track row height as their type.
 */
package com.taobao.tixel.magicwand.business.edit.pip;

import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.ChildTrackScrollView;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;

public class PipTrackOperator extends AbstractTrackOperator {
    public PipTrackOperator(MarvelBox box, PipClipTrack track, EditStrategy editStrategy, OperationEnvironment environment) {
        super(box, track, editStrategy, environment);
    }

    public String addPipClip(String path, long duration) {
        // New clips start at the current cursor time, and the source start passed to the engine is
        // 0.
        long offset = timeline.getCursorTimeUs();
        String clipId = engine.editor.addPipClip(getTrackIdOrEmpty(), path, offset, 0, duration);

        // An empty id means the engine did not add the clip, so no local state changes and null is
        // returned.
        if (TextUtils.isEmpty(clipId)) {
            TLog.loge("deepediting", "PipTrackOperator", "marvel add pip fail,file = " + path);
            return null;
        }

        // Adopts the engine's track id for this clip, so later calls address that track.
        setTrackId(engine.editor.getTrackIdOfClip(clipId));

        PipClip clip = new PipClip();
        clip.setClipId(clipId);
        clip.setPath(path);
        clip.setStartTimeUs(offset);
        // Example: a cursor at 2,000,000 us and a duration of 3,000,000 us give start 2,000,000
        // and end 5,000,000.
        clip.setEndTimeUs(offset + duration);
        boolean isVideo = VideoUtils.isVideo(path);
        // Videos store their duration as the cap and other files store Long.MAX_VALUE; PipClip
        // keeps this value in its offset field.
        clip.setMaxDuration(isVideo ? duration : Long.MAX_VALUE);

        splitClip(clip, duration);

        ((PipClipTrack) track).addClip(clip);

        return clipId;
    }

    public void addClipToTrack(PipClip clip) {
        // Only requests thumbnails, at ThumbView.thumbSize with scale 1.0 and this operator's
        // thumbnail type.
        generateThumbnails(clip, ThumbView.thumbSize, getThumbnailType(), 1.0F);
    }

    @Override
    public int getThumbnailType() {
        return ChildTrackScrollView.ROW_HEIGHT;
    }

    @Override
    public VideoClip createClip(String clipId, String path, long offset, long sourceTimeUs, long startTimeUs, long endTimeUs, float speed, int volume) {
        // Delegates to buildClip so the base operator receives a PipClip.
        return buildClip(clipId, path, offset, sourceTimeUs, startTimeUs, endTimeUs, speed, volume);
    }

    /**
     * Copies every argument straight onto a new PipClip; the offset argument fills the same field
     * that setMaxDuration writes in addPipClip.
     */
    public PipClip buildClip(String clipId, String path, long offset, long sourceTimeUs, long startTimeUs, long endTimeUs, float speed, int volume) {
        PipClip pipClip = new PipClip();
        pipClip.setClipId(clipId);
        pipClip.setPath(path);
        pipClip.setOffsetUs(offset);
        pipClip.setStartTimeUs(startTimeUs);
        pipClip.setEndTimeUs(endTimeUs);
        pipClip.setSourceStartTimeUs(sourceTimeUs);
        pipClip.setSpeed(speed);
        pipClip.setVolume(volume);
        return pipClip;
    }
}
