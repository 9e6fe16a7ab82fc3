/*
 * Holds the data of the current recording or editing task in one static INSTANCE, reached through
 * static getters and setters. begin clears the fields and assigns a fresh mission id, end clears
 * them again, and isSessionEmpty reports whether an id is set. initMediaResolution reads a video's
 * or image's size in a task posted through ThreadManager, and displayWidth and displayHeight then
 * give that size corrected for rotation. Setting the category or template id also records it, with
 * the current time, as crash extra info.
 */
package com.taobao.tixel.magicwand.business.base;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.hashtag.Topic;
import com.taobao.tixel.magicwand.common.crash.CrashDataManager;
import com.taobao.tixel.magicwand.common.utils.BitmapUtil;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 一次录制任务，或是一次编辑任务，或是中间过程中需要持有的各种数据
 */
public class Session {

    /**
     * Static rather than a field of INSTANCE; the empty string means no active session.
     */
    private static String sMissionId = "";
    public static final Session INSTANCE = new Session();

    private long categoryId = 0;
    /**
     * 2 is the value TemplateRatio.getRatio maps to 1:1.
     */
    private int templateRatio = 2;
    private int templateType = 0;
    private int templateId = 0;
    private int mediaFrom = 0;
    private String draftId = "";
    private List<Topic> topics;
    private int width;
    private int height;
    private int rotation;
    private int templateSlidePos = 0;
    private int resolution;
    private int frameRate = 24;

    /**
     * Stored as ScaleType's integer value, not the enum itself.
     */
    private int scaleType = ScaleType.kCenterCrop.value();

    private final Map<String, Object> extras = new HashMap<>();

    /**
     * categoryId and mediaFrom are not touched here, so they keep their values across begin and
     * end.
     */
    private void reset() {
        sMissionId = "";
        templateRatio = 2;
        templateType = 0;
        draftId = "";
        extras.clear();
        width = 0;
        height = 0;
        rotation = 0;
        templateId = 0;
        topics = null;
        templateSlidePos = 0;
        resolution = 0;
        frameRate = 24;
        scaleType = ScaleType.kCenterCrop.value();
    }

    public static boolean isSessionEmpty() {
        return TextUtils.isEmpty(sMissionId);
    }

    /**
     * Resets before generating the id, so data set earlier is dropped; after begin, isSessionEmpty
     * returns false.
     */
    public static void begin() {
        INSTANCE.reset();
        sMissionId = generateMissionId();
    }

    public static String getId() {
        return sMissionId;
    }

    /**
     * Also clears the mission id, so isSessionEmpty returns true afterwards.
     */
    public static void end() {
        INSTANCE.reset();
    }

    public static int ratio() {
        return INSTANCE.templateRatio;
    }

    public static void setRatio(int ratio) {
        Session.INSTANCE.templateRatio = ratio;
    }

    public static int videoWidth() {
        return INSTANCE.width;
    }

    public static void setVideoWidth(int videoWidth) {
        INSTANCE.width = videoWidth;
    }

    public static int videoHeight() {
        return INSTANCE.height;
    }

    public static void setVideoHeight(int videoHeight) {
        INSTANCE.height = videoHeight;
    }

    public static int templateType() {
        return INSTANCE.templateType;
    }

    public static void setTemplateType(int type) {
        Session.INSTANCE.templateType = type;
    }

    public static int templateId() {
        return INSTANCE.templateId;
    }

    public static long categoryId() {
        return INSTANCE.categoryId;
    }

    public static void setCategoryId(long categoryId) {
        INSTANCE.categoryId = categoryId;
        // Both keys are overwritten on every call, so crash data shows the latest category and
        // when it was set.
        CrashDataManager.INSTANCE.addExtraInfo("category_id", String.valueOf(categoryId));
        CrashDataManager.INSTANCE.addExtraInfo("template_update_time", String.valueOf(System.currentTimeMillis()));

    }

    public static void setTemplateId(int id) {
        Session.INSTANCE.templateId = id;
        // Shares the template_update_time key with setCategoryId, so it holds the time of
        // whichever was set last.
        CrashDataManager.INSTANCE.addExtraInfo("template_id", String.valueOf(id));
        CrashDataManager.INSTANCE.addExtraInfo("template_update_time", String.valueOf(System.currentTimeMillis()));
    }

    public static void setMediaFrom(int from) {
        INSTANCE.mediaFrom = from;
    }

    public static int mediaFrom() {
        return INSTANCE.mediaFrom;
    }

    public static void setTopics(List<Topic> topics) {
        INSTANCE.topics = topics;
    }

    public static List<Topic> topics() {
        return INSTANCE.topics;
    }

    public static void setTemplateSlidePos(int pos) {
        Session.INSTANCE.templateSlidePos = pos;
    }

    public static int templateSlidePos() {
        return INSTANCE.templateSlidePos;
    }

    public static String draftId() {
        return INSTANCE.draftId;
    }

    public static void setDraftId(String draftId) {
        INSTANCE.draftId = draftId;
    }

    public static void putExtra(String key, Object value) {
        INSTANCE.extras.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public static Object getExtra(String key) {
        if (!INSTANCE.extras.containsKey(key)) {
            return null;
        }
        return INSTANCE.extras.get(key);
    }

    /**
     * The extra as text, or null when it is missing.
     */
    public static String getStringExtra(String key) {
        Object value = getExtra(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The extra as a number (a number, or text holding one); the default when it is missing or
     * holds no number.
     */
    public static int getIntExtra(String key, int defaultValue) {
        Object value = getExtra(key);
        // Non-integer numbers truncate toward zero, so 2.9 gives 2; text such as "12" gives 12,
        // while "abc" or any other type gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean contains(String key) {
        return INSTANCE.extras.containsKey(key);
    }

    public static int getResolution() {
        return INSTANCE.resolution;
    }

    public static void setResolution(int resolution) {
        INSTANCE.resolution = resolution;
    }

    public static int getFrameRate() {
        return INSTANCE.frameRate;
    }

    public static void setFrameRate(int frameRate) {
        INSTANCE.frameRate = frameRate;
    }

    public static int getScaleType() {
        return INSTANCE.scaleType;
    }

    public static void setScaleType(int scaleType) {
        INSTANCE.scaleType = scaleType;
    }

    /**
     * 异步初始化视频与图片的分辨率信息
     */
    public static void initMediaResolution(String path, IResolutionInitCallBack back) {
        // The fields are written later, inside the posted task, so displayWidth and displayHeight
        // are only meaningful once the callback has run.
        ThreadManager.post(3, () -> {
            try {
                if (VideoUtils.isVideo(path)) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        // Writes straight into INSTANCE, replacing any width or height set through
                        // setVideoWidth or setVideoHeight.
                        INSTANCE.width = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        INSTANCE.height = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        INSTANCE.rotation = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    } finally {
                        retriever.release();
                    }
                } else {
                    // Rotation is forced to 0 for images, so display size equals the stored size.
                    int[] size = BitmapUtil.getImageSize(path);
                    INSTANCE.width = size[0];
                    INSTANCE.height = size[1];
                    INSTANCE.rotation = 0;
                }
                // Reached only when reading succeeded; any exception skips the callback and is
                // only printed.
                if (back != null) {
                    // The callback is posted through ThreadManager again and gets the
                    // rotation-corrected size.
                    ThreadManager.post(2, () -> back.onVideoResolutionInit(displayWidth(),displayHeight()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Swaps for quarter turns: a 1920x1080 video with rotation 90 gives displayWidth 1080 and
     * displayHeight 1920, while rotation 0 or 180 keeps 1920 and 1080.
     */
    public static int displayWidth() {
        //图片旋转的角度是正常角度，不需要处理
        return (INSTANCE.rotation == 90 || INSTANCE.rotation == 270) ? INSTANCE.height : INSTANCE.width;
    }

    public static int displayHeight() {
        return (INSTANCE.rotation == 90 || INSTANCE.rotation == 270) ? INSTANCE.width : INSTANCE.height;
    }

    /**
     * Produces a 14-digit local timestamp to the second, a dash and six random characters, 21
     * characters in all. Two begins in the same second differ only in the random part.
     */
    private static String generateMissionId() {
        StringBuffer missionId = new StringBuffer();
        missionId.append(getCurrentDateFormat()).append("-").append(getRandomString(6));
        return missionId.toString();
    }

    private static String getCurrentDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 is the alphabet length (26 lower case, 26 upper case, 10 digits), so every
            // character can be picked.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
