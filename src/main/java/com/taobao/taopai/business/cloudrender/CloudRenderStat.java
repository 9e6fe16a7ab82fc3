/*
 * Reports cloud-render usage, performance, network-quality and error events to the UT analytics
 * tracker. All events share one static map of common parameters. It starts with service_name, the
 * update methods add channel, session and material ids, and clear brings it back to service_name
 * alone. Each stat method builds a fresh control hit under page "TaoPaiSDK" with arg1 ARG1_SCENE
 * and tags the event kind in _field_arg2. It then copies in the common parameters, adds its own
 * fields and sends the hit at once. Ids put in by the update methods ride on every later event
 * until clear runs.
 */
package com.taobao.taopai.business.cloudrender;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.StringUtils;
import com.taobao.vpm.VPMManagerInstance;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云端渲染相关的ut上报
 */
public class CloudRenderStat {

    private static final String TAG = "CloudRenderStat";

    /**
     * These are the event kinds written to _field_arg2. statNetInfo writes the literal
     * "NetQuality" instead of a constant.
     */
    private static final String EVENT_USAGE = "Usage";
    private static final String EVENT_PERFORMANCE = "Performance";
    private static final String EVENT_ERROR = "Error";
    private static final String ARG1_SCENE = "TixelCloudRender";

    //事件中公共数据
    private static Map<String, String> sCommonParams = new HashMap<>();

    /**
     * These keys are used in the common parameter map. Channel, session and material ids get into
     * the map only through the update methods.
     */
    private static final String COMMON_SERVICE_NAME = "service_name";
    private static final String COMMON_CHANNEL_ID = "channel_id";
    private static final String COMMON_MATERIAL_ID = "material_id";
    private static final String COMMON_MTOP_EN = "mtop_env";

    private static final String COMMON_SESSION_ID = "session_id";

    /**
     * Removes every common parameter except service_name, which is put back at once. Later events
     * carry service_name and only the ids set again through the update methods.
     */
    public static void clear() {
        sCommonParams.clear();
        sCommonParams.put(COMMON_SERVICE_NAME, "guang_cloud_render");
    }

    static {
        // This runs once at class load, so service_name is present before any event is sent, even
        // if clear is never called.
        sCommonParams.put(COMMON_SERVICE_NAME, "guang_cloud_render");
    }


    /**
     * 使用阶段埋点
     */
    public static final int USAGE_GAME_START = 0;//拉流开始
    /**
     * These values are sent as the stage field by statUsage. The download task sends 3 when it
     * starts and 4 on both finish and error.
     */
    public static final int USAGE_RECORD_START = 1;//录制开始
    public static final int USAGE_RECORD_STOP = 2;//录制暂停
    public static final int USAGE_DOWNLOAD_START = 3;//下载开始
    public static final int USAGE_DOWNLOAD_STOP = 4;//下载停止

    /**
     * 性能
     */
    //耗时埋点
    public static final int TIME_TYPE_CONNECT = 0; //连接耗时
    /**
     * These are the types sent with performance events. TIME_TYPE_DOWNLOAD is sent with
     * milliseconds measured by SystemClock.elapsedRealtime in the download task.
     */
    public static final int TIME_TYPE_FIRST_FRAME = 1; //首帧耗时
    public static final int TIME_TYPE_DELAY_STAT = 2;// 延迟数据
    public static final int TIME_TYPE_LOCAL_RENDER = 3; //本地渲染耗时
    public static final int TIME_TYPE_STREAM_UP = 4; //视频流上行耗时
    public static final int TIME_TYPE_STREAM_DOWN = 5; //视频流下行耗时
    public static final int TIME_TYPE_DOWNLOAD = 6; //视频下载耗时

    //错误码埋点
    public static final int ERROR_TYPE_CONNECT_TIMEOUT = 0;
    /**
     * The values run from 0 to 7 and then from 100 to 102. The download code uses 5 when the URL
     * check fails, 6 when the download fails and 100 when the pull for the download URL runs.
     */
    public static final int ERROR_TYPE_RTC_ERROR = 1;
    public static final int ERROR_TYPE_DISPLAY_TIMEOUT = 2;
    public static final int ERROR_TYPE_RACE_ERROR = 3;
    public static final int ERROR_TYPE_DATA_CHANNEL_TIMEOUT = 4;
    public static final int ERROR_TYPE_DOWNLOAD_URL_CHECK_FAIL = 5;
    public static final int ERROR_TYPE_DOWNLOAD_FAIL = 6;
    public static final int ERROR_TYPE_DATA_CHANNEL_ACK_ERROR = 7; //datachannel ack失败
    public static final int ERROR_TYPE_DOWNLOAD_MSG_TIMEOUT = 100; //下载消息超时
    public static final int ERROR_TYPE_RTC_INIT_FAIL = 101; //artc初始化失败
    public static final int ERROR_TYPE_RTC_ERROR_OTHER = 102; //erro回调其他错误


    /**
     * Sends an Error event. errorType is turned into a string, while errorCode and errorMsg pass
     * through as given; for example, the URL puller sends "1" and "response is null" when no data
     * comes back.
     */
    public static void statError(int errorType, String errorCode, String errorMsg) {

        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", EVENT_ERROR);
        // The common parameters go in after the event kind and before the event's own fields, and
        // every stat method keeps this order.
        hitBuilder.setProperties(sCommonParams);

        hitBuilder.setProperty("error_type", String.valueOf(errorType));
        hitBuilder.setProperty("error_code", errorCode);
        hitBuilder.setProperty("error_msg", errorMsg);

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * Sends a NetQuality event whose vpm field is a single JSON object. It is filled from two VPM
     * metric maps, recent player frame rate and reference net speed, read at the time of the call.
     */
    public static void statNetInfo() {
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", "NetQuality");
        hitBuilder.setProperties(sCommonParams);

        JSONObject object = new JSONObject();
        //当前播放帧率
        Map metrics = VPMManagerInstance.getInstance().getHAMetrics("RecentPlayerFF");
        // Both maps are written into the same object, so one vpm string carries the entries of
        // both.
        StringUtils.mapToJSON(metrics, object);

        //vpm 网速
        metrics = VPMManagerInstance.getInstance().getHAMetrics("RefNetSpeed");
        StringUtils.mapToJSON(metrics, object);

        hitBuilder.setProperty("vpm", object.toString());

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * 性能数据，帧率
     *
     * @param type
     * @param fps
     */
    public static void statPerformance(int type, int fps) {
        // The overload is picked by the static type of the second argument. statPerformance(1, 30)
        // picks this frame-rate version and statPerformance(6, 1200L) picks the time version, so a
        // duration held in an int would be reported as frame_rate.
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", EVENT_PERFORMANCE);
        hitBuilder.setProperties(sCommonParams);

        hitBuilder.setProperty("type", String.valueOf(type));
        hitBuilder.setProperty("frame_rate", String.valueOf(fps));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

        Log.i(TAG, "Cloud Render Time ," + "type =  " + type + ", frame_rate = " + fps);
    }

    /**
     * Sends one Performance event with stream quality figures. Each int is sent as is, so the
     * units are whatever the caller measured, and only type, bit rate and frame rate are logged.
     */
    public static void statPerformance(int type, int bitRate, int fps, int videoLostRate, int audioState, int audioLostRate) {
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", EVENT_PERFORMANCE);
        hitBuilder.setProperties(sCommonParams);

        hitBuilder.setProperty("type", String.valueOf(type));
        hitBuilder.setProperty("bit_rate", String.valueOf(bitRate));
        hitBuilder.setProperty("frame_rate", String.valueOf(fps));
        hitBuilder.setProperty("video_lost_ratio", String.valueOf(videoLostRate));
        hitBuilder.setProperty("volume_state", String.valueOf(audioState));
        hitBuilder.setProperty("audio_lost_ratio", String.valueOf(audioLostRate));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

        Log.i(TAG, "Cloud Render Time ," + "type =  " + type + ", bit_rate = " + bitRate + ", frame_rate = " + fps);
    }

    /**
     * 性能数据
     *
     * @param type
     * @param time
     */
    public static void statPerformance(int type, long time) {
        // Sends a Performance event with a time field. The download task passes the elapsed
        // milliseconds between enqueuing the download and its finish.
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", EVENT_PERFORMANCE);
        hitBuilder.setProperties(sCommonParams);

        hitBuilder.setProperty("type", String.valueOf(type));
        hitBuilder.setProperty("time", String.valueOf(time));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

        Log.i(TAG, "Cloud Render Time ," + "type =  " + type + ", time = " + time);
    }

    /**
     * Sends a Usage event whose stage is one of the USAGE constants, with the common ids as they
     * are at that moment.
     */
    public static void statUsage(int stage) {
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", ARG1_SCENE);
        hitBuilder.setProperty("_field_arg2", EVENT_USAGE);
        hitBuilder.setProperties(sCommonParams);

        hitBuilder.setProperty("stage", String.valueOf(stage));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * The new id replaces any earlier channel id and is sent with every later event until clear.
     */
    public static void updateChannelId(String id) {
        sCommonParams.put(COMMON_CHANNEL_ID, id);
    }

    /**
     * Like the channel id, the session id stays in the common parameters until clear or the next
     * update.
     */
    public static void updateSessionId(String id) {
        sCommonParams.put(COMMON_SESSION_ID, id);
    }

    public static void updateMaterialId(String id) {
        sCommonParams.put(COMMON_MATERIAL_ID, id);
    }
}
