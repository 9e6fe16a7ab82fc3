/*
 * Runs the editor's clip track. Imported files become engine clips and VolumeClip models on a
 * ClipTrack. Each clip gets placeholder thumbnail frames that onBitmapLoaded fills later. The
 * class also handles duplicating, speed, mute, range removal and selection. Changes go both to the
 * engine (engine.editor) and to the model track, and most then notify the optional clipListener
 * and invalidate a layer mask on the timeline. The constructor registers this editor as the
 * timeline view's listener.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipEventListener;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbnailCache;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipEditor extends AbstractTrackOperator implements ThumbnailCache.ThumbnailListener {
    /**
     * May stay null; every use is null-checked, so clip events are simply not reported until
     * setClipListener is called.
     */
    private ClipEventListener clipListener;

    public ClipEditor(MarvelBox engine, ClipTrack track, EditStrategy strategy, OperationEnvironment environment) {
        super(engine, track, strategy, environment);
        timeline.getTimelineView().setListener(this);
    }

    private boolean addClipFromPath(String path) {
        // Read before the engine adds the media, so it is the timeline length the new clip
        // follows.
        long  start = timeline.getTimelineScaleUs();

        String clipId;
        if (VideoUtils.isVideo(path))
        {
            clipId = engine.editor.addMainTrackMedia(path);
        }else {
            // Images have no length of their own, so they are added with a fixed 3,000,000 µs (3
            // s).
            clipId = engine.editor.addMainImageClip(path, 3000000L);
        }

        // An empty id means the engine did not add the media; the model track is left untouched
        // and addClips stops.
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }

        // Read after the add. For example, if start is 10,000,000 and the player now reports
        // 13,000,000, the clip spans 10 s to 13 s and its offset is 3,000,000.
        long duration = engine.player.getDurationUs();

        // add clip to track
        VolumeClip clip = new VolumeClip();
        clip.setClipId(clipId);
        clip.setStartTimeUs(start);
        clip.setEndTimeUs(duration);
        clip.setPath(path);
        clip.setOffsetUs(duration - start);

        // A new clip is muted in both engine and model when the track is non-empty and every
        // existing clip has volume 0, so an all-muted track stays muted.
        if (!hasAudibleClips()) {
            engine.editor.setClipVolume(clipId, 0.0f);
            clip.setVolume(0);
        }

        ClipTrack clipTrack = (ClipTrack) track;
        clipTrack.addClip(clip);


        if (clipListener != null) {
            clipListener.onClipChanged(clip);
        }

        generateThumbnails(clip, ThumbView.thumbSize, getThumbnailType(), 1);
        return true;
    }

    /**
     * The work on thread 1 only reads the video track format and reports it; it does not fill any
     * thumbnail.
     */
    private void preloadThumbnails(String path) {
        ThreadUtils.runOn(1, ()->precacheThumbs(path));
    }

    private static final void precacheThumbs(String path) {
        final String codec = VideoUtils.getVideoTrackFormat(path);
        EditTracker.reportImportFormat(codec);
    }

    /**
     * A non-null transfer adds a transition at start; a null one removes the clip's transition
     * instead.
     */
    public int insertClip(VolumeClip clip, TransferData transfer, long start) {
        int ret;
        if (transfer != null) {
            ret = super.addTransition(clip, transfer, start);
        } else {
            ret = super.removeTransition(clip.getClipId());
        }
        return ret;
    }

    @Override
    public int addTransition(VideoClip clip, TransferData transfer, long start) {
        return insertClip((VolumeClip) clip, transfer, start);
    }

    @Override
    protected VideoClip createClip(String clipId, String path, long trackStartTimeUs, long trackEndTimeUs, long sourceStartTimeUs, long sourceEndTimeUs, float speed, int volume) {
        return createClip2(clipId, path, trackStartTimeUs, trackEndTimeUs, sourceStartTimeUs, sourceEndTimeUs, speed, volume);
    }

    protected VolumeClip createClip2(String clipId, String path, long trackStartTimeUs, long trackEndTimeUs, long sourceStartTimeUs, long sourceEndTimeUs, float speed, int volume) {
        VolumeClip clip = new VolumeClip();
        clip.setClipId(clipId);
        clip.setPath(path);
        clip.setOffsetUs(trackStartTimeUs);
        clip.setStartTimeUs(sourceStartTimeUs);
        clip.setEndTimeUs(sourceEndTimeUs);
        clip.setSourceStartTimeUs(trackEndTimeUs);
        clip.setSpeed(speed);
        clip.setVolume(volume);
        return clip;
    }

    @Override
    protected void generateThumbnails(VideoClip clip, int height, int scale, float speedScale) {
        ThumbResult thumbResult = new ThumbResult();

        // The placeholder count is based on the clip's offset, not on its start or end times.
        thumbResult.mDurationUs = clip.getOffsetUs();

        thumbResult.mPath = clip.getPath();
        thumbResult.pathHash = clip.getPath().hashCode();

        ((ClipTrack) track).addEffect(thumbResult);

        // Example: an offset of 2,500,000 µs gives sec 2, so 90 frames are created.
        int sec = (int) (thumbResult.mDurationUs / 1000 / 1000);
        // 30frame per second, sec+1
        int count = (sec + 1) * 30;
        thumbResult.frames = new ArrayList<>(count);

        // Existing files get null bitmaps for onBitmapLoaded to fill; missing files get the black
        // placeholder right away.
        boolean isExist = FileUtils2.isFileExist(clip.getPath());

        // 默认的黑色占位图
        Bitmap defaultBitmap = Bitmap.createBitmap(ThumbView.thumbSize, ThumbView.thumbSize, Bitmap.Config.RGB_565);
        defaultBitmap.eraseColor(Color.BLACK);
        for (int i = 0; i < count; i++) {
            // 文件不存在, 设置默认的黑色占位图
            thumbResult.frames.add(new ThumbFrame(isExist ? null : defaultBitmap, 0, 100));
        }

        timeline.getTimelineView().addClip(clip.getPath(), clip.getOffsetUs());

    }

    public void setClipListener(ClipEventListener clipListener) {
        this.clipListener = clipListener;
    }

    /**
     * Rebuilds placeholders for every clip, adding a fresh ThumbResult to the track each time.
     */
    public void refreshThumbnails() {
        List<VolumeClip> clips = getClips();
        for (VolumeClip clip : clips) {
            generateThumbnails(clip, ThumbView.thumbSize, getThumbnailType(), 1);
        }
    }

    public boolean hasSelectedClip() {
        return getSelectedClip() != null;
    }

    @Override
    public int getThumbnailType() {
        return ThumbContainer.thumbHeight;
    }

    /**
     * An empty track counts as audible, so the first imported clip keeps its volume.
     */
    public boolean hasAudibleClips() {
        List<VolumeClip> clips = getClips();
        // 音轨默认可实听
        if (clips.isEmpty()) {
            return true;
        }

        for (VolumeClip clip : clips) {
            // 有可实听的音轨
            if (clip.getVolume() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first file that fails; files added before it stay on the track, and the layers
     * are invalidated only when every file succeeds.
     */
    public boolean addClips(List<String> addedFiles) {
        if (addedFiles == null || addedFiles.isEmpty()) {
            return false;
        }

         for (String path : addedFiles) {
             preloadThumbnails(path);

             boolean status = addClipFromPath(path);
             if (status == false) {
                 return false;
             }
         }

        timeline.invalidateLayers(4L);
         return true;
    }

    @Override
    public void onBitmapLoaded(String source, final int position, final Bitmap bitmap) {
        ThumbResult effect = ((ClipTrack) track).findEffectById(source);
        if (effect == null) {
            return;
        }

        // Each loaded bitmap covers one second, i.e. 30 placeholder frames. Position 2 fills
        // indices 60 to 89. The size check skips indices past the end of a short clip's list.
        final int count = 30;

        //默认一秒30帧
        for (int i = position * count; i < (position + 1) * count; i++) {
            // 补充, 到循环位置时, 目标帧序列地址可能越界
            if (i < effect.frames.size()) {
                ThumbFrame thumbFrame = effect.frames.get(i);
                thumbFrame.mBitmap = bitmap;
            }
        }

        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
    }

    /**
     * Set the playback speed of currently selected clip
     */
    public boolean applySpeedToSelected(float speed) {
        VolumeClip clip = (VolumeClip)getSelectedClip();
        if (clip == null) {
            return false;
        }
        // The layers are redrawn only when the speed change succeeded.
        boolean success = setClipSpeed(clip.getClipId(), speed);
        if (success) {
            timeline.invalidateLayers(32L);
        }
        return success;
    }

    /**
     * Set the playback speed of all clips
     */
    public boolean applySpeedToAll(float speed) {
        // Stops at the first failure; clips already changed keep the new speed and the layers are
        // not invalidated.
        List<VolumeClip> clips = getClips();
        for (VolumeClip clip : clips) {
            boolean success = setClipSpeed(clip.getClipId(), speed);
            if (!success) {
                return false;
            }
        }
        timeline.invalidateLayers(32L);
        return true;
    }

    /**
     * Always reports true; the result of super.addClip is not checked.
     */
    public boolean addClip(VolumeClip clip) {
        super.addClip(clip);

        timeline.invalidateLayers(4L);
        return true;
    }

    /**
     * Returns -2 for null. It returns -3 when less than 2 s of timeline would remain: a 5 s
     * timeline and a 3.5 s clip leave 1.5 s, so the clip is kept. It returns -1 when the track
     * removal fails, and otherwise the success status.
     */
    public int removeClip(VolumeClip clip) {
        if (clip == null) {
            return -2;
        }

        // 音轨删除至最小长度, 过多引擎可能报错, 最少时间2S
        long timelineDurationUs = timeline.getTimelineScaleUs();
        long clipDurationUs = clip.getDurationUs();
        if ( timelineDurationUs - clipDurationUs < 2 * 1000 * 1000) {
            return -3;
        }

        int status = super.removeClipFromTrack(clip);
        if (isSuccess(status)) {
            // After a successful removal, later clips are shifted from the removed clip's start.
            shiftClipsAfter(clip.getStartTimeUs());
            if (clipListener != null) {
                clipListener.onClipRemoved(clip);
            }
        } else {
            status = -1;
        }

        return status;
    }

    public void notifyClipModified(VolumeClip clip) {
        if (clipListener != null) {
            clipListener.onClipResized(clip);
        }
    }

    /**
     * Routes base-class removals through removeClip, so the 2 s minimum and the listener call
     * apply to them too.
     */
    @Override
    public int removeClipFromTrack(Clip clip) {
        return removeClip((VolumeClip) clip);
    }

    @Override
    public boolean addClip(Clip clip) {
        return addClip((VolumeClip) clip);
    }

    /**
     * Only the clip with the matching id gets the locked flag set; all others are cleared, and a
     * null or unknown id clears every clip.
     */
    public void selectClip(String clipId) {
        List<VolumeClip> clips = getClips();
        for (VolumeClip clip : clips) {
            boolean selected = TextUtils.equals(clip.getClipId(), clipId);
            clip.setLocked(selected);
        }
        timeline.invalidateLayers(256L);
    }

    @Override
    public String getClipSource(String sourceClipId) {
        String trackId;
        long startTime = engine.editor.getClipStartTimeUs(sourceClipId);
        long endTime = engine.editor.getClipEndTimeUs(sourceClipId);
        long duration = engine.player.getDurationUs();
        trackId = engine.editor.getTrackIdOfClip(sourceClipId);

        String newClipId = engine.editor.copyClip(
                sourceClipId,
                trackId,
                duration);

        if (TextUtils.isEmpty(newClipId)) {
            return null;
        }

        // Only clips after the source in the engine's order are moved; the source and the new copy
        // are skipped.
        boolean afterSelectedClip = false;
        List<String> clipIds = engine.editor.getClipIds(trackId);
        for (String id : clipIds) {
            if (id.equals(sourceClipId)) {
                afterSelectedClip = true;
                continue;
            }
            if (!afterSelectedClip ) {
                continue;
            }
            if (id.equals(newClipId)) {
                continue;
            }

            // Example: source from 2 s to 5 s with a 0.5 s transition; later clips move by 3 − 0.5
            // = 2.5 s, and the copy starts at 4.5 s.
            engine.editor.setClipStartTimeUs(id,
                    engine.editor.getClipStartTimeUs(id) + (endTime - startTime) - engine.editor.getTransitionDurationUs(sourceClipId));
        }

        engine.editor.setClipStartTimeUs(newClipId, endTime - engine.editor.getTransitionDurationUs(sourceClipId));

        VolumeClip srcClip = (VolumeClip)getClipById(sourceClipId);
        VolumeClip newClip = (VolumeClip)srcClip.copy();
        newClip.setClipId(newClipId);
        // The copy takes its overlap from the source's transfer, then drops the transfer, so the
        // duplicate itself starts with no transition.
        long overlap = newClip.getTransfer() == null ? 0 : newClip.getTransfer().mDurationUs;
        newClip.setEndTimeUs(newClip.getDurationUs() + endTime - overlap);
        newClip.setStartTimeUs(endTime - overlap);
        newClip.setTransfer(null);

        // Move clips after the new clip
        int afterIndex = -1;
        // Each shifted model clip is recorded as a ClipModifyAction holding its before and after
        // copies.
        for (int i=0; i<((ClipTrack) track).getClipList().size(); i++) {
            VolumeClip clip = ((ClipTrack) track).getClipList().get(i);
            if (clip.getClipId().equals(sourceClipId)) {
                afterIndex = i;
            }
            else if (afterIndex != -1) {
                ClipModifyAction action = timeline.getEditRecorder().createTransactionOperation(clip.copy());
                clip.setStartTimeUs(clip.getStartTimeUs() + newClip.getDurationUs());
                clip.setEndTimeUs(clip.getEndTimeUs() + newClip.getDurationUs());
                action.setNewClip(clip.copy());
                timeline.getEditRecorder().addOperation(action);
            }
        }

        if (afterIndex < 0) {
            return null;
        }
        ClipTrack trackProxy = ((ClipTrack) track);
        // Placed right after the source, at the index found by the loop.
        trackProxy.insertClip(afterIndex + 1, newClip);

        if (clipListener != null) {
            clipListener.onClipChanged(newClip);
        }


        return newClipId;
    }

    /**
     * Mute or unmute all clips
     */
    public void setMuted(boolean mute) {
        List<VolumeClip> clips = getClips();
        for (VolumeClip clip : clips) {
            // The engine takes volume as 0 or 1, while the model stores 0 or 100; every clip's
            // change is recorded for the edit recorder.
            engine.editor.setClipVolume(clip.getClipId(), mute ? 0 : 1);
            ClipModifyAction action = timeline.getEditRecorder().createTransactionOperation(clip.copy());
            clip.setVolume(mute ? 0 : 100);
            action.setNewClip(clip.copy());
            timeline.getEditRecorder().addOperation(action);
        }
        timeline.invalidateLayers(512L);
    }

    @Override
    protected boolean setClipSpeed(String sourceClipId, float speed) {
        VolumeClip clip = (VolumeClip) getClipById(sourceClipId);
        if (clip == null) {
            return false;
        }
        // Captured before the speed change, so the listener gets the clip's old duration next to
        // the updated clip.
        long oldDuration = clip.getDurationUs();
        boolean success = super.setClipSpeed(sourceClipId, speed);
        if (success) {
            if (clipListener != null) {
                clipListener.onClipSplit(clip, oldDuration);
            }
        }
        return success;
    }

    /**
     * Remove range from track. Clips inside the range will be removed.
     */
    public int removeRange(long start, long end) {
        List<VolumeClip> clips = getClips();
        VolumeClip selected = null;
        VolumeClip adjustedFront = null;
        VolumeClip adjustedRear = null;
        List<VolumeClip> removed = new ArrayList<>();
        for (VolumeClip clip : clips) {
            if (start >= clip.getStartTimeUs() && end <= clip.getEndTimeUs()) {
                selected = clip;
            }
            if (clip.getStartTimeUs() < start && clip.getEndTimeUs() > start) {
                adjustedFront = clip;
            }
            else if (clip.getStartTimeUs() < end && clip.getEndTimeUs() > end) {
                adjustedRear = clip;
            }
            if (clip.getStartTimeUs() >= start && clip.getEndTimeUs() <= end) {
                removed.add(clip);
            }
        }

        if (null == selected && adjustedFront == null && adjustedRear == null && removed.isEmpty()) {
            return -1;
        }

        // Example: clip 0–4 s and range 1–3 s. Split at 1 s and keep the rear (1–4 s), split that
        // at 3 s, and remove the front piece (1–3 s).
        if (selected != null) {
            if (selected.getStartTimeUs() == start && selected.getEndTimeUs() == end) {
                removeClip(selected);
            }
            else if (selected.getStartTimeUs() == start) {
                VolumeClip clipAfterSplit = (VolumeClip) splitClip(selected, end).first;
                removeClip(clipAfterSplit);
            }
            else if (selected.getEndTimeUs() == end) {
                VolumeClip clipAfterSplit = (VolumeClip) splitClip(selected, start).second;
                removeClip(clipAfterSplit);
            }
            else {
                // Split at start, keep the rear part
                VideoClip rearPart = (VideoClip) splitClip(selected, start).second;
                // Split the rear part at end, remove its front
                VolumeClip clipAfterSplit = (VolumeClip) splitClip(rearPart, end).first;
                removeClip(clipAfterSplit);
            }
        }
        else {
            // Example: A 0–2 s, B 2–5 s, range 1–3 s. B's 2–3 s part goes first, then A's 1–2 s
            // part. Work runs from the latest piece to the earliest because removeClip shifts
            // clips after each removed start, and going backwards keeps the starts of pieces still
            // to be removed unchanged.
            if (adjustedRear != null) {
                VolumeClip clipAfterSplit = (VolumeClip) splitClip(adjustedRear, end).first;
                removeClip(clipAfterSplit);
            }

            // Remove clips between adjusted clips
            for (int i=removed.size()-1; i>=0; i--) {
                VolumeClip clip = removed.get(i);
                removeClip(clip);
            }

            if (adjustedFront != null) {
                VolumeClip clipAfterSplit = (VolumeClip) splitClip(adjustedFront, start).second;
                removeClip(clipAfterSplit);
            }
        }

        // Remove clips shorter than 0.1s
        List<VolumeClip> clipsToDelete = new ArrayList<>(clips.size());
        clipsToDelete.addAll(clips);
        for (VolumeClip clip : clipsToDelete) {
            if (clip.getDurationUs() < 100 * 1000) {
                removeClip(clip);
            }
        }


        // Returns 0 whenever anything matched, whatever the individual removeClip calls returned.
        return 0;
    }

    /**
     * Whether no clip overlapping the range has a transition
     */
    public boolean isRangeFree2(long start, long end) {
        List<VolumeClip> clips = getClips();
        for (VolumeClip clip : clips) {
            if (clip.getStartTimeUs() <= end && clip.getEndTimeUs() >= start) {
                if (clip.getTransfer() != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
