/*
 * Editor for one audio track that keeps engine clips and AudioClip models in step. Each operation
 * checks or builds the model clip, then calls the engine editor. Model fields are updated only
 * after the engine call reports success, or by reading back values from the engine. Times are in
 * microseconds. In addClip and in the range setters, endTimeUs is used as a length from the start
 * rather than as an absolute end.
 */
package com.taobao.tixel.pimarvel.model.audiotrack;

import android.text.TextUtils;

import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;

import java.util.List;

/**
 * audio editor
 */
public class AudioTrackEditor extends BaseClipTrack<AudioTrack2, AudioClip> {
    public AudioTrackEditor(EditorModelHolder controller, AudioTrack2 track, ClipEditStrategy strategy) {
        super(controller, track, strategy);
    }

    /**
     * Returns false when the clip is not in this track's model or the engine rejects the value;
     * the AudioClip's own fade fields are not touched.
     */
    public boolean setFadeIn(String clipId, long fadeInUs) {
        AudioClip clip = findClipById(clipId);
        if (null == clip) {
            return false;
        }
        int result = engine.editor.setClipAudioFadeInDuration(clipId, fadeInUs);
        if (isSuccess(result)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setFadeOut(String clipId, long fadeOutUs) {
        AudioClip clip = findClipById(clipId);
        if (null == clip) {
            return false;
        }
        int result = engine.editor.setClipAudioFadeOutDuration(clipId, fadeOutUs);
        if (isSuccess(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A start of 0 or below is replaced by the controller's duration, so a clip can never be
     * placed at exactly 0 through this path. An empty engine id, or a model that refuses the clip,
     * makes the method return "".
     */
    public String addClip(String tid, String path, String sourceId,
        long startTimeUs, long endTimeUs, long durationUs, long startPlayUs, String referId) {

        if (startTimeUs <= 0) {
            startTimeUs = controller.getDuration();
        }

        String clipId = engine.editor.addMusicClip(getTrackIdOrEmpty(), path, startTimeUs, endTimeUs);

        if (TextUtils.isEmpty(clipId)) {
            return "";
        }

        if (!TextUtils.isEmpty(referId)) {
            engine.editor.setClipExtra(clipId, "qinpai_qn_refer_id", referId);
        }

        // With a play offset, the source window is that offset plus the length: an offset of 3 s
        // and a length of 5 s read the source from 3 s to 8 s.
        if (startPlayUs > 0) {
            engine.editor.setSourceStartTimeUs(clipId, startPlayUs);
            engine.editor.setSourceEndTimeUs(clipId, startPlayUs + endTimeUs);
        } else {
            engine.editor.setSourceStartTimeUs(clipId, 0);
        }

        engine.editor.setClipExtra(clipId, "qinpai_qn_clip_name", sourceId);

        // The track adopts whatever parent the engine put the clip under, which covers the case
        // where the track had no id yet.
        String trackId = engine.editor.getParentId(clipId);
        setTrackId(trackId);

        // add to model
        AudioClip sClip = new AudioClip();
        sClip.setClipId(clipId);
        sClip.setPath(path);
        sClip.setSourceId(sourceId);
        setClipRange(sClip, startTimeUs, endTimeUs);
        sClip.setSourceDurationUs(durationUs);
        sClip.setSourceStartUs(startPlayUs);

        if (addClip(sClip)) {
            return clipId;
        } else {
            return "";
        }
    }

    @Override
    public String splitSelectedClip() {
        String cutClipId = super.splitSelectedClip();
        if (TextUtils.isEmpty(cutClipId)) {
            return null;
        }

        int index = -1;
        List<AudioClip> clips = getClips();
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).getClipId().equals(cutClipId)) {
                index = i;
                break;
            }
        }

        if (index > 0) {
            AudioClip cutClip = clips.get(index);
            cutClip.setSourceStartUs(clips.get(index - 1).getSourceStartUs() + clips.get(index - 1).getDurationUs());
        }
        return cutClipId;
    }

    @Override
    public boolean trimClip(String clipId, double deltaMinValue, double deltaMaxValue, boolean isLeftDrag) {
        long from;
        long to;
        long endTimeUs = controller.getEndTime();
        from = (long)(deltaMinValue * endTimeUs);
        to = (long)(deltaMaxValue * endTimeUs);
        if (!isRangeAvailable(from, to, clipId) || (to - from) < 100000) {
            return false;
        }
        AudioClip clip = findClipById(clipId);
        if (null == clip) {
            return false;
        }

        int r;
        boolean rst = true;
        if (isLeftDrag) {
            // A negative delta extends the clip left; this needs enough source before the current
            // start, so a source start of 1 s with a delta of -2 s fails.
            long deltaUs = from - clip.getStartTimeUs();
            if (deltaUs < 0){
                // cannot extend to the left beyond the start of the source
                if (clip.getSourceStartUs() < Math.abs(deltaUs)){
                    return false;
                }
            }
            r = engine.editor.setSourceStartTimeUs(clipId, (clip.getSourceStartUs() + deltaUs));
            rst = r == 0;
        } else {
            if((to - clip.getEndTimeUs()) > 0){
                // cannot extend to the right beyond the end of the source at the current speed
                if ((clip.getSourceStartUs() + to - from) > (clip.getTimestamp()/ clip.getSpeed())){
                    return false;
                }
            }
            // The new source end is the source start plus the new length.
            r = engine.editor.setSourceEndTimeUs(clipId, (clip.getSourceStartUs() + to - from));
            rst = r == 0;
        }
        r = engine.editor.setClipStartTimeUs(clipId, from);
        // The non-short-circuit AND keeps both results, so the clip start is set even if the
        // source edit failed. The model is updated only when both calls returned 0.
        rst = rst & (r == 0);

        if (rst) {
            // The source start is read back from the engine rather than computed, so the model
            // matches what the engine accepted.
            clip.setSourceStartUs(engine.editor.getClipSourceStartTimeUs(clipId));
            clip.setStartTimeUs(from);
            clip.setEndTimeUs(to);
        }

        return rst;
    }

    public boolean setClipSpeed(String clipId, float speed) {
        AudioClip clip = findClipById(clipId);
        if (null == clip) {
            return false;
        }
        int result = engine.editor.setClipSpeed(clipId, speed);
        if (isSuccess(result)) {
            // A speed change alters the clip's end, so the new end is read from the engine and
            // capped at the timeline end before it is stored.
            long endTimeUs = engine.editor.getClipEndTimeUs(clipId);
            if(endTimeUs> controller.getEndTime()){
                endTimeUs = controller.getEndTime();
            }
            clip.setSpeed(speed);
            clip.setEndTimeUs(endTimeUs);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a model-only placeholder with id "000000", an empty path and a label ending in the
     * shared counter, which advances after each use (1, then 2). The span end minus start is
     * passed as the length. The result of addClip is ignored, so the clip is returned even if the
     * model refused it.
     */
    public AudioClip createRecordClip(long startTimeUs, long endTimeUs) {
        AudioClip clip = new AudioClip();
        clip.setClipId("000000");
        clip.setPath("");
        clip.setSourceId("录音" + AudioClip.recordCount++);
        setClipRange(clip, startTimeUs, endTimeUs - startTimeUs);
        clip.setSourceStartUs(0);
        clip.setFrom(AudioClip.FROM_RECORD);

        addClip(clip);
        return clip;
    }
}
