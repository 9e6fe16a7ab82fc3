/*
 * Static helpers that place audio clips on track type 4 through TrackOperatorManager and
 * MusicOperator, and that record the chosen music in the session's "extern" JSON. Both insert
 * paths use the cursor when start is negative and clamp the clip so it ends no later than the
 * timeline scale. Both then mark the clip's origin on the MusicClip and as an engine clip extra.
 * insertMusicClip ties the new clip to a reference clip and can stretch that clip, while
 * addMusicClip wraps its work in one "AddMusic" transaction.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.ArrayList;
import java.util.List;

public final class MusicHelper {

    public static boolean copyrightAccepted = false;

    /**
     * Reports one used track with source "film" and a refrain range from 0 to the given duration,
     * replacing any earlier audioStatInfo.
     */
    public static void reportSingleMusic(final String adid, final long duration) {
        List<MusicItemBean> beans = new ArrayList<>(1);
        MusicItemBean bean = new MusicItemBean();
        bean.audioId = adid;
        bean.dataFrom = "film";
        bean.refrainStartTime = 0;
        bean.refrainEndTime = duration;
        beans.add(bean);
        reportAudioStats(beans);
    }

    public static String insertMusicClip(TrackOperatorManager manager, String path,
                                         String sourceName, long start, long duration, String afterId, boolean keepDuration) {
        // Both a path and a reference clip id are required; if either is missing, null is returned
        // and nothing changes.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(afterId)) {
            return null;
        }

        // Clips already tied to this reference are removed first, so repeated inserts replace each
        // other rather than stack.
        manager.removeClipsByReferId(4, afterId);

        long insertStart = (start >= 0) ? start : manager.getCursorTimeUs();

        long clipDuration = duration;
        // Example: with a timeline scale of 30 s, a start of 25 s and a duration of 10 s, the
        // result is a 5 s clip over 25..30 s.
        if (insertStart + duration > manager.getTimelineScaleUs()) {
            clipDuration = manager.getTimelineScaleUs() - insertStart;
        }
        MusicOperator operation = (MusicOperator) manager.getOrCreateTrack(4, insertStart, insertStart + clipDuration);
        // The raw start is passed on, and createAudioClip turns any start of 0 or below into the
        // cursor. The full duration becomes the source length, and afterId is stored as the
        // reference extra.
        String clipId = operation.createAudioClip("0", path, sourceName, start, clipDuration, duration, 0, afterId);
        if (!TextUtils.isEmpty(clipId)) {
            manager.selectClip(clipId);
        }

        // stretch the referenced clip to the full audio duration
        if (keepDuration) {
            Clip clip = manager.findClipById(afterId);
            if (clip != null) {
                // The copy taken before any change is the undo state; the new state is copied
                // after the engine calls.
                Clip oldClip = clip.copy();
                ClipModifyAction action = manager.getEditRecorder().createTransactionOperation(oldClip);
                long endTime = clip.getStartTimeUs() + duration;
                if (endTime > manager.getTimelineScaleUs()) {
                    endTime = manager.getTimelineScaleUs();
                }
                ClipOperation cOperation = manager.getOperatorOfClip(afterId);
                clip.setEndTimeUs(endTime);
                // When the stretched range collides with other clips, indexOfTrack and indexOfClip
                // run and the engine moves the clip to its current start.
                if (!cOperation.isRangeAvailable(clip.getStartTimeUs(), endTime, afterId)) {
                    manager.indexOfTrack(clip);
                    manager.indexOfClip(clip);
                    manager.getMarvelEditor().editor.moveClip(afterId, clip.getStartTimeUs(), "");
                }
                // The source end is set to the full duration, not to the clamped endTime.
                manager.getMarvelEditor().editor.setSourceEndTimeUs(afterId, duration);
                action.setNewClip(clip.copy());
                manager.getEditRecorder().addOperation(action);
            }
        }

        MusicClip clip = (MusicClip) manager.findClipById(clipId);
        if (clip != null) {
            clip.setFrom(MusicClip.FROM_IMPORT);
        }
        manager.getMarvelEditor().editor.setClipExtra(clipId, "qinpai_audio_from", String.valueOf(MusicClip.FROM_IMPORT));

        return clipId;
    }

    public static String addMusicClip(TrackOperatorManager manager, String tid, String path, String sourceId,
                                      long start, long duration, long sourceLength, long sourceStart, int from) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The empty-path check runs before transact, so an early return never leaves a transaction
        // open; commit below closes it.
        manager.getEditRecorder().transact("AddMusic");

        long startTimeUs = (start >= 0) ? start : manager.getCursorTimeUs();

        if (startTimeUs + duration > manager.getTimelineScaleUs()) {
            long newDuration = manager.getTimelineScaleUs() - startTimeUs;
            duration = newDuration;
        }

        // The track is picked from the clamped duration alone, unlike insertMusicClip, which
        // passes a start and an end.
        MusicOperator operation = (MusicOperator) manager.getOrCreateTrackAhead(4, duration);
        String clipId = operation.createAudioClip(tid, path, sourceId, start, duration, sourceLength, sourceStart, null);
        if (!TextUtils.isEmpty(clipId)) {
            manager.selectClip(clipId);
        }

        MusicClip clip = (MusicClip) manager.findClipById(clipId);
        if (clip != null) {
            clip.setFrom(from);
            clip.setTid(tid);
            // tid reaches the model and the "qinpai_music_id" extra only when the clip is found;
            // the origin extra below is always written.
            manager.getMarvelEditor().editor.setClipExtra(clipId, "qinpai_music_id", tid);
        }
        manager.getMarvelEditor().editor.setClipExtra(clipId, "qinpai_audio_from", String.valueOf(from));

        manager.getEditRecorder().commit("AddMusic");
        return clipId;
    }

    /**
     * Creates a model-only recording placeholder from the cursor to the timeline end and returns
     * its id, which createRecordClip always sets to "000000".
     */
    public static String createRecordAudioId(TrackOperatorManager manager) {
        long start = manager.getCursorTimeUs();
        long end = manager.getTimelineScaleUs();

        MusicOperator operation = (MusicOperator) manager.getOrCreateTrack(4, start, end);
        MusicClip clip = operation.createRecordClip(start, end);

        return clip.getClipId();
    }

    public static void reportAudioStats(final List<MusicItemBean> musicInfoList) {
        if (musicInfoList == null || musicInfoList.isEmpty()) {
            return;
        }

        // One JSON object per bean with its refrain times, id and source; the remaining fields are
        // the same for every entry.
        JSONArray jsonArray = new JSONArray();
        for (MusicItemBean musicInfo : musicInfoList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", musicInfo.refrainStartTime);
            jsonObject.put("endTime", musicInfo.refrainEndTime);
            jsonObject.put("id", musicInfo.audioId);
            jsonObject.put("position", "edit");
            jsonObject.put("select_from", "panel");
            jsonObject.put("source", musicInfo.dataFrom);
            jsonObject.put("utLog", "recommendSceneId:B3;plan:2.B3;seq:1");
            jsonObject.put("vender_type", "11");
            jsonArray.add(jsonObject);
        }

        JSONObject jsonObject = new JSONObject();
        String exStr = QPSession.getString("extern");
        if (!TextUtils.isEmpty(exStr)) {
            try {
                // On a parse error the empty object is kept, so the write below replaces the old
                // extern with only audioStatInfo.
                jsonObject = JSON.parseObject(exStr);
            } catch (Exception e) {
                TLog.loge("MusicHelper", "", e);
            }
        }
        // Stored as a JSON string rather than a nested array, and it overwrites any earlier list.
        jsonObject.put("audioStatInfo", jsonArray.toJSONString());

        QPSession.putExtra("extern", jsonObject.toJSONString());
    }
}
