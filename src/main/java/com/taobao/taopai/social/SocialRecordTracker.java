/*
 * Sends the social record page's tracking events through TPUTUtil. Each button handler goes
 * through one private helper. The helper builds the common parameter map from the session's
 * TaopaiParams, adds the static record state and any extra key/value pairs, and commits a button
 * event under page "VideoRecording". The state is a process-wide static, so setState must be
 * called before the events it should describe. The pose exposure builds the same map but sends it
 * as an exposure event rather than a click.
 */
package com.taobao.taopai.social;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

/**
 * Tracker of the social record page. The page events are those of the record page; the static
 * methods send the social page's button clicks under page "VideoRecording", each with the
 * session's biz properties and the current record state (0 = video, 1 = photo).
 */
public class SocialRecordTracker extends RecordPageTracker {

    private static final String PAGE = "VideoRecording";

    /**
     * One shared instance that carries the record page events inherited from RecordPageTracker.
     */
    public static final SocialRecordTracker TRACKER = new SocialRecordTracker();

    /** Current record mode, sent with every click: 0 for video, 1 for photo. */
    private static int sState;

    public static void setState(int state) {
        sState = state;
    }

    private static void click(String event, TaopaiParams params, String... keyValues) {
        Map<String, String> map = TPUTUtil.getCommonUtParams(params, null);
        map.put("state", String.valueOf(sState));
        // keyValues is read as key, value pairs, and the i + 1 bound drops a trailing key that has
        // no value; for example, three strings add only the first pair.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        TPUTUtil.commit(PAGE, "Button", event, map);
    }

    public static void exportLocalVideo(TaopaiParams params) {
        click("VideoRecording_Import", params);
    }

    public static void changeCameraFront(TaopaiParams params, int facing) {
        click("VideoRecording_SwitchCamera", params, "facing", String.valueOf(facing));
    }

    public static void exposurePoseButton(TaopaiParams params) {
        Map<String, String> map = TPUTUtil.getCommonUtParams(params, null);
        map.put("state", String.valueOf(sState));
        // Here the page name gets a "Page_" prefix, while click passes PAGE to commit without one.
        TPUTUtil.utExposure("Page_" + PAGE, "Page_VideoRecording_Pose_Exposure", map);
    }

    public static void onEditClipEntrance(TaopaiParams params) {
        click("VideoRecording_EditClip", params);
    }

    public static void onEditFilterEntrance(TaopaiParams params) {
        click("VideoRecording_EditFilter", params);
    }

    public static void onEditMusicEntrance(TaopaiParams params) {
        click("VideoRecording_EditMusic", params);
    }

    public static void onEditEffectEntrance(TaopaiParams params) {
        click("VideoRecording_EditEffect", params);
    }

    public static void onEditCoverEntrance(TaopaiParams params) {
        click("VideoRecording_EditCover", params);
    }

    public static void onFilterClick(TaopaiParams params) {
        click("VideoRecording_Filter", params);
    }

    public static void onFilterSlide(TaopaiParams params) {
        click("VideoRecording_FilterSlide", params);
    }

    public static void onMusicClick(TaopaiParams params) {
        click("VideoRecording_Music", params);
    }

    public static void onSpeedEntrance(TaopaiParams params) {
        click("VideoRecording_Speed", params);
    }

    /**
     * @param selfTimer 1 when the self timer is on, else 0
     */
    public static void recordCountdown(TaopaiParams params, int selfTimer) {
        click("VideoRecording_Countdown", params, "countdown", String.valueOf(selfTimer));
    }

    public static void recordDone(TaopaiParams params) {
        click("VideoRecording_Done", params);
    }

    public static void recordPreview(TaopaiParams params) {
        click("VideoRecording_Preview", params);
    }

    public static void switchState(TaopaiParams params) {
        click("VideoRecording_SwitchMode", params);
    }

    public static void switchRatio(Integer ratio, TaopaiParams params) {
        // A null ratio is sent as the text "null", because String.valueOf(Object) turns null into
        // that string.
        click("VideoRecording_Ratio", params, "ratio", String.valueOf(ratio));
    }

    public static void takePic(TaopaiParams params) {
        click("VideoRecording_TakePhoto", params);
    }
}
