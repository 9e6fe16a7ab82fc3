/*
 * Clip operation for music tracks. Each edit goes to the MarvelBox engine first, and the MusicClip
 * model changes only when the engine reports success. Creating, splitting and trimming a clip all
 * keep its source window (source start plus length) in step with its timeline range. Volume, speed
 * and fades are per-clip engine settings, and only speed changes are recorded in the edit history
 * here.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.List;

public class MusicOperator extends ClipOperation<MusicTrack, MusicClip> {

    public MusicOperator(MarvelBox engine, MusicTrack track, EditStrategy strategy, OperationEnvironment environment) {
        super(engine, track, strategy, environment);
    }

    @Override
    public void applyAction(MusicClip musicClip, ActionState actionState) {
        // Only an Integer value is applied, and only to the model volume; no engine call is made.
        if (actionState.mValue != null && actionState.mValue instanceof Integer) {
            int value = (Integer) actionState.mValue;
            musicClip.setVolume(value);
        }
    }

    public String createAudioClip(String tid, String path, String musicName, long start, long duration, long sourceLength, long sourceStart, String after) {
        // A start of 0 also counts as unset, so a clip requested at time 0 is placed at the
        // cursor.
        if (start <= 0) {
            start = timeline.getCursorTimeUs();
        }

        String audioClipId = engine.editor.addMusicClip(getTrackIdOrEmpty(), path, start, duration);
        if (TextUtils.isEmpty(audioClipId)) {
            return "";
        }
        if (!TextUtils.isEmpty(after)) {
            engine.editor.setClipExtra(audioClipId, "qinpai_refer_id", after);
        }

        // With a positive source start, the source window becomes
        // sourceStart..sourceStart+duration. Otherwise only the source start is set, to 0, and no
        // source end is set.
        if (sourceStart > 0) {
            engine.editor.setSourceStartTimeUs(audioClipId, sourceStart);
            engine.editor.setSourceEndTimeUs(audioClipId, sourceStart + duration);
        } else {
            engine.editor.setSourceStartTimeUs(audioClipId, 0);
        }

        engine.editor.setClipExtra(audioClipId, "qinpai_clip_name", musicName);

        // The track id is read back from the engine after the add, so the operator follows
        // whatever track holds the clip.
        setTrackId(engine.editor.getTrackIdOfClip(audioClipId));
        MusicClip audioClip = new MusicClip();
        audioClip.setClipId(audioClipId);
        audioClip.setPath(path);
        audioClip.setSourceId(musicName);
        audioClip.setTid(tid);
        trimClip(audioClip, start, duration);
        audioClip.setSourceLengthUs(sourceLength);
        audioClip.setSourceStartUs(sourceStart);
        // The engine id is returned only if the model accepts the clip; otherwise the result is
        // "".
        if (addClip(audioClip)) {
            return audioClipId;
        } else {
            return "";
        }
    }

    @Override
    public String splitSelectedClip() {
        String newClipId = super.splitSelectedClip();
        if (TextUtils.isEmpty(newClipId)) {
            return null;
        }

        // Relies on the new clip sitting right after the clip it was cut from, and continues the
        // audio from there. Example: a previous clip at source 2 s with a 3 s duration gives 5 s.
        // If the new clip is at index 0 or not found, it is left unchanged.
        List<MusicClip> clipList = getClips();
        int index = -1;
        for (int i = 0; i < clipList.size(); i++) {
            if (clipList.get(i).getClipId().equals(newClipId)) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            MusicClip newClip = clipList.get(index);
            newClip.setSourceStartUs(clipList.get(index - 1).getSourceStartUs() + clipList.get(index - 1).getDurationUs());
        }

        return newClipId;
    }

    public boolean setClipVolume(String clipId, int volume) {
        MusicClip clipToEdit = getClipById(clipId);
        if (clipToEdit == null) {
            return false;
        }

        // The percentage is mapped to engine gain, so 50 becomes 0.5; the MusicClip volume is not
        // changed here.
        int ret = engine.editor.setClipVolume(clipToEdit.getClipId(), volume * 1.0f / 100);
        if (!isSuccess(ret)) {
            return false;
        }
        EditBusinessState.getInstance().setValue(volume);
        return true;
    }

    @Override
    public boolean applyClipRange(String aivid, double startPercent, double endPercent, boolean isHead) {
        // The percents are fractions of the timeline scale: with 60 s, 0.25 and 0.5 give 15 s and
        // 30 s.
        long duration = timeline.getTimelineScaleUs();
        long startTime = (long) (startPercent * duration);
        long endTime = (long) (endPercent * duration);

        boolean success;
        // A range that overlaps other clips, or one shorter than 100 ms, is refused before
        // anything changes.
        if (!isRangeAvailable(startTime, endTime, aivid) || endTime - startTime < 100 * 1000) {
            return false;
        }

        MusicClip clipToEdit = getClipById(aivid);

        if (clipToEdit == null) {
            return false;
        }

        success = true;
        //left
        if (isHead) {
            // Moving the head by delta shifts the source start by the same amount. Dragging left
            // needs that much source before it, so a source start of 1 s with a 2 s drag left is
            // refused.
            long clipDelta = startTime - clipToEdit.getStartTimeUs();
            if (clipDelta < 0 && clipToEdit.getSourceStartUs() < Math.abs(clipDelta)) {
                return false;
            }

            success &= engine.editor.setSourceStartTimeUs(aivid, clipToEdit.getSourceStartUs() + clipDelta) == 0;
        } else {
            // Extending the tail is refused when the new source end passes getTimelineOffsetUs(),
            // which returns the source length, divided by speed.
            if (endTime - clipToEdit.getEndTimeUs() > 0 && clipToEdit.getSourceStartUs() + endTime - startTime > clipToEdit.getTimelineOffsetUs() / clipToEdit.getSpeed()) {
                return false;
            }
            success &= engine.editor.setSourceEndTimeUs(aivid, clipToEdit.getSourceStartUs() + endTime - startTime) == 0;
        }

        // All engine calls run even after one fails. The model below changes only when every call
        // returned 0, and its source start is read back from the engine.
        success &= engine.editor.setClipStartTimeUs(aivid, startTime) == 0;

        if (success) {
            clipToEdit.setSourceStartUs(engine.editor.getClipSourceStartTimeUs(aivid));
            clipToEdit.setStartTimeUs(startTime);
            clipToEdit.setEndTimeUs(endTime);
        }
        return success;
    }

    public boolean setClipSpeed(String clipId, float speed) {
        MusicClip clip = getClipById(clipId);
        if (clip == null) {
            return false;
        }

        int ret = (engine.editor.setClipSpeed(clipId, speed));
        if (isSuccess(ret)) {
            // The undo state is copied after the engine speed change but before the model changes.
            ClipModifyAction modify = timeline.getEditRecorder().createTransactionOperation(clip.copy());
            // The engine recomputes the end after the speed change, and that end is capped at the
            // timeline scale.
            long newEndTime = engine.editor.getClipEndTimeUs(clipId);
            if (newEndTime > timeline.getTimelineScaleUs()) {
                newEndTime = timeline.getTimelineScaleUs();
            }
            clip.setSpeed(speed);
            clip.setEndTimeUs(newEndTime);

            modify.setNewClip(clip.copy());
            modify.setActionName(ResourceUtils.getString(R.string.changespeed));
            timeline.getEditRecorder().addOperation(modify);
            return true;
        }
        return false;

    }

    public boolean setAudioFadeIn(String audioid, long fadeInUs) {
        MusicClip tarClip = getClipById(audioid);
        if (tarClip == null) {
            return false;
        }
        // Fades go to the engine only; fadeInUs and fadeOutUs on the MusicClip are not updated
        // here.
        int result = engine.editor.setClipAudioFadeInDuration(audioid, fadeInUs);
        if (isSuccess(result)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setAudioFadeOut(String audioid, long fadeOutUs) {
        MusicClip tarClip = getClipById(audioid);
        if (tarClip == null) {
            return false;
        }
        int result = (engine.editor.setClipAudioFadeOutDuration(audioid, fadeOutUs));
        if (isSuccess(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a model-only recording clip with a fixed id "000000", an empty path, and a name made
     * from the record_audio string plus RECORD_COUNTER. No engine clip is created, and the result
     * of addClip is ignored.
     */
    public MusicClip createRecordClip(long start, long end) {
        MusicClip clip = new MusicClip();
        clip.setClipId("000000");
        clip.setPath("");
        clip.setSourceId(ResourceUtils.getString(R.string.record_audio) + MusicClip.RECORD_COUNTER++);
        trimClip(clip, start, end - start);
        clip.setSourceStartUs(0);
        clip.setFrom(MusicClip.FROM_RECORD);
        addClip(clip);

        return clip;
    }
}
