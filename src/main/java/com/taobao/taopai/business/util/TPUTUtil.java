package com.taobao.taopai.business.util;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * User tracking of the recorder and editor pages: button clicks (commit) and exposures.
 */
public class TPUTUtil {

    private static final String PAGE_RECORD = "VideoRecording";
    private static final String PAGE_PREVIEW = "Page_VideoPreview";
    private static final String EVENT_ID_EXPOSURE = "2201";

    /**
     * Properties of one event; a null value is sent as "".
     */
    public static class CommonMap<K, V> extends HashMap<K, V> {
        @Override
        @SuppressWarnings("unchecked")
        public V put(K key, V value) {
            return super.put(key, value == null ? (V) "" : value);
        }
    }

    /**
     * A click on a control of a page.
     */
    public static void commit(String page, String controlType, String event, Map<String, String> params) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, controlType + "-" + event);
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void utExposure(String page, String event, Map<String, String> params) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        builder.setProperty("_field_event_id", EVENT_ID_EXPOSURE);
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The properties as "k1=v1,k2=v2".
     */
    public static String map2UtParamString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The session's biz properties, plus the music of audioTrack when there is one.
     */
    public static Map<String, String> getCommonUtParams(TaopaiParams params, AudioTrack audioTrack) {
        Map<String, String> map = new CommonMap<>();
        if (params != null) {
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("missionID", params.missionId);
            map.put("umiPubSession", params.umiMissionId);
        }
        if (audioTrack != null) {
            map.put("music_name", audioTrack.getName());
        }
        return map;
    }

    private static void click(String page, String event, Map<String, String> params) {
        commit(page, "Button", event, params == null ? new CommonMap<>() : params);
    }

    private static Map<String, String> of(String key, String value) {
        Map<String, String> map = new CommonMap<>();
        map.put(key, value);
        return map;
    }

    public static void onVideoEditToNext(Project project, TaopaiParams params) {
        click(PAGE_PREVIEW, "Next", getCommonUtParams(params, null));
    }

    public static void onUnsupportedSystemVersion(int sdkInt) {
        click(PAGE_RECORD, "UnsupportedSystemVersion", of("sdk_int", String.valueOf(sdkInt)));
    }

    public static void onSwitchMode(String mode) {
        click(PAGE_RECORD, "VideoRecording_SwitchMode", of("mode", mode));
    }

    public static void onVideoRecordingCountdown() {
        click(PAGE_RECORD, "VideoRecording_Countdown", null);
    }

    public static void onVideoRecordingPreview() {
        click(PAGE_RECORD, "VideoRecording_Preview", null);
    }

    public static void onVideoRecordingPreviewDeleteSelectedClip() {
        click(PAGE_RECORD, "VideoRecording_PreviewDeleteClip", null);
    }

    public static void onGoodItemClicked(String itemId) {
        click(PAGE_PREVIEW, "GoodItem", of("item_id", itemId));
    }

    public static void MusicEntryClick() {
        click(PAGE_PREVIEW, "Music", null);
    }

    public static void cutEntryClick() {
        click(PAGE_PREVIEW, "Cut", null);
    }

    public static void fontEntryClick() {
        click(PAGE_PREVIEW, "Font", null);
    }

    public static void onMusicAdd() {
        click(PAGE_PREVIEW, "MusicAdd", null);
    }

    public static void editMusicReplaced() {
        click(PAGE_PREVIEW, "MusicReplace", null);
    }

    public static void editMusicSelected(MusicInfo musicInfo) {
        Map<String, String> map = new CommonMap<>();
        if (musicInfo != null) {
            map.put("music_id", musicInfo.musicId);
            map.put("music_name", musicInfo.name);
        }
        click(PAGE_PREVIEW, "MusicSelected", map);
    }

    public static void editMusicVolume(boolean original, int progress, TaopaiParams params) {
        Map<String, String> map = getCommonUtParams(params, null);
        map.put("type", original ? "original" : "music");
        map.put("volume", String.valueOf(progress));
        click(PAGE_PREVIEW, "MusicVolume", map);
    }

    public static void seekMusicSound(float volume) {
        click(PAGE_PREVIEW, "MusicSound", of("volume", String.valueOf(volume)));
    }

    public static void onDeleteMusic(String musicId) {
        click(PAGE_PREVIEW, "MusicDelete", of("music_id", musicId));
    }

    public static void onDeleteMusic(AudioTrack track) {
        click(PAGE_PREVIEW, "MusicDelete", of("music_name", track == null ? null : track.getName()));
    }
}
