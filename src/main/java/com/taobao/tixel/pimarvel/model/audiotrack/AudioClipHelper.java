/*
 * Helpers that put audio onto the audio track (type 4) of a TrackManager and record music
 * statistics in the session. Each add path works out a start time and clamps the clip's length to
 * the timeline end. It then finds or creates an audio track for that range, casts it to
 * AudioTrackEditor and calls addClip. Next it unlinks the new clip and stamps its origin, both on
 * the model clip and as engine clip extras. addMusicClip and reportAudioStats add no clip; they
 * only build a JSON list and store it as a session extra.
 */
package com.taobao.tixel.pimarvel.model.audiotrack;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;
import com.taobao.tixel.pimarvel.track.TrackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for audio clip.
 */
public final class AudioClipHelper {

    public static boolean enabled = false;

    /**
     * Wraps one music id in a MusicItemBean whose refrain spans 0 to endTimeUs and passes it to
     * reportAudioStats; no clip is added here.
     */
    public static void addMusicClip(String musicId, long endTimeUs) {
        List<MusicItemBean> recommendSongList = new ArrayList<>(1);
        MusicItemBean recommendItem = new MusicItemBean();
        recommendItem.audioId = musicId;
        recommendItem.dataFrom = "film";
        recommendItem.refrainStartTime = 0;
        recommendItem.refrainEndTime = endTimeUs;
        recommendSongList.add(recommendItem);

        reportAudioStats(recommendSongList);
    }

    /**
     * Places a recording clip from the manager's current duration up to its end time.
     * createRecordClip turns these two times into a span and adds the clip only to the editor's
     * model.
     */
    public static String createRecordingClip(TrackManager trackManager) {

        long startTimeUs = trackManager.getDuration();
        long endTimeUs = trackManager.getEndTime();

        return ((AudioTrackEditor) trackManager.findOrCreateTrack(4,
                startTimeUs, endTimeUs)).createRecordClip(startTimeUs, endTimeUs).getClipId();
    }

    /**
     * 添加一个音频
     */
    public static String addAudioFromSource(
            TrackManager trackManager,
            String path,
            String sourceId,
            long startTimeUs,
            long endTimeUs,
            String referId,
            boolean isDubbing) {

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(referId)) {
            return null;
        }

        // Any audio clip already tied to this referId is removed first, so calling again replaces
        // the old clip instead of adding a second one.
        trackManager.removeClipsByReferId(4, referId);

        long startTime = 0;
        if (startTimeUs >= 0) {
            startTime = startTimeUs;
        } else {
            startTime = trackManager.getDuration();
        }
        // Caps the clip so it ends at the timeline end: with an end of 30 s, a start of 25 s and a
        // requested 10 s, the length becomes 5 s.
        long clipDurationUs;
        if (startTime + endTimeUs > trackManager.getEndTime()) {
            clipDurationUs = trackManager.getEndTime() - startTime;
        } else {
            clipDurationUs = endTimeUs;
        }

        BaseClipTrack audioTrack = trackManager.findOrCreateTrack(4, startTime, startTime + clipDurationUs);
        String clipId;
        // The original startTimeUs is passed through, and addClip itself swaps any value of 0 or
        // below for the controller's duration.
        clipId = ((AudioTrackEditor) audioTrack).addClip("0", path, sourceId, startTimeUs, clipDurationUs,
                endTimeUs, 0, referId);

        if (!TextUtils.isEmpty(clipId)) {
            trackManager.unlinkClip(clipId);
        }

        // For dubbing, the referred clip is stretched to the new audio's length, capped at the
        // timeline end. If the stretched range collides on its track, the clip is re-inserted and
        // moved back to its own start.
        if (isDubbing) {
            BaseClip baseClip = trackManager.findClip(referId);
            if (baseClip != null) {
                long end = baseClip.getStartTimeUs() + endTimeUs;
                if (end > trackManager.getEndTime()) {
                    end = trackManager.getEndTime();
                }

                BaseClipTrack track = trackManager.findTrack(referId);

                baseClip.setEndTimeUs(end);
                if (!track.isRangeAvailable(baseClip.getStartTimeUs(), end, referId)) {
                    trackManager.indexOfClip(baseClip);
                    trackManager.insertIntoTrack(baseClip);
                    trackManager.getEngine().editor.moveClip(referId, baseClip.getStartTimeUs(), "");
                }

                // The referred clip's source end is set to the uncapped length even when its
                // timeline end was capped.
                trackManager.getEngine().editor.setSourceEndTimeUs(referId, endTimeUs);
            }
        }

        AudioClip clip = (AudioClip) trackManager.findClip(clipId);
        if (clip != null) {
            clip.setFrom(AudioClip.FROM_MUSIC);
        }
        // The extra is written even if the model clip is not found, so the engine still records
        // the music origin.
        trackManager.getEngine().editor.setClipExtra(clipId, "qinpai_qn_audio_from", String.valueOf(AudioClip.FROM_MUSIC));

        return clipId;
    }

    /**
     * 添加一个音频
     */
    public static String addAudioFromPath(
            TrackManager trackManager,
            String tid,
            String audioId,
            String path,
            String sourceId,
            long startTimeUs,
            long endTimeUs,
            long durationUs,
            long startPlayUs,
            int from) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        long startTime = 0;
        if (startTimeUs >= 0) {
            startTime = startTimeUs;
        } else {
            startTime = trackManager.getDuration();
        }

        // endTimeUs is used as a length and is clamped in place, so addClip receives the shortened
        // length.
        if (startTime + endTimeUs > trackManager.getEndTime()) {
            endTimeUs = trackManager.getEndTime() - startTime;
        }

        // The track is found or created for the clip's range and is cast to the audio editor.
        BaseClipTrack audioTrack = trackManager.findOrCreateTrack(4, startTime, startTime + endTimeUs);
        String clipId = ((AudioTrackEditor) audioTrack).addClip(tid, path, sourceId, startTimeUs, endTimeUs,
                durationUs, startPlayUs, null);

        // Unlinking and tagging happen only when the model holds the new clip; an empty id from
        // addClip skips all of them.
        AudioClip clip = (AudioClip) trackManager.findClip(clipId);
        if (clip != null) {
            trackManager.unlinkClip(clipId);
            clip.setFrom(from);
            clip.setTid(tid);
            clip.setAudioId(audioId);

            trackManager.getEngine().editor.setClipExtra(clipId, "qinpai_qn_audio_from", String.valueOf(from));
            trackManager.getEngine().editor.setClipExtra(clipId,
                    "qinpai_qn_music_id",
                    tid);
        }

        return clipId;
    }

    /**
     * Null or empty input is a no-op. Each item becomes one JSON object with its id, refrain range
     * and source, plus fixed panel and log fields. The array is stored as a string under
     * "audio_statInfo".
     */
    public static void reportAudioStats(List<MusicItemBean> items) {
        if ((items == null) || items.isEmpty()) {
            return;
        }

        final JSONArray jsonArray = new JSONArray();
        for (MusicItemBean item : items) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audioId", item.audioId);
            jsonObject.put("startTime", item.refrainStartTime);
            jsonObject.put("endTime", item.refrainEndTime);
            jsonObject.put("id", item.id);
            jsonObject.put("position", "edit");
            jsonObject.put("select_from", "panel");
            jsonObject.put("source", item.dataFrom);
            jsonObject.put("utLog", "recommendSceneId:B3;plan:2.B3;seq:1");
            jsonObject.put("vender_type", "11");

            jsonArray.add(jsonObject);
        }
        QPSession.putExtra("audio_statInfo", jsonArray.toJSONString());
    }

}
