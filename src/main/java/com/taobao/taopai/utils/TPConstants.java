/*
 * Shared constants for recording and editing: time limits, default capture sizes, clip counts and
 * limits, and the set of scene codes treated as social. It also holds a plain holder type for
 * filter entries.
 */
package com.taobao.taopai.utils;

import android.text.TextUtils;

public class TPConstants {
    public static final float DURATION_PER_IMG = 1000000;//每张静态图片定义的时长

    /**
     * In microseconds, matching the 0.1s noted here and the conversion in getMinVideoTimeS.
     */
    public static final long MIN_VIDEO_TIME = 100000;//最短时间为0.1s
    public static final int MIN_VIDEO_TIME_MILLIS = 100;//0.1s为100ms

    public static final int LAST_MIN_CLIP_RECORD_TIME = 1000;

    public static final int SIZE_1280 = 1280;
    public static final int SIZE_1920 = 1920;

    /**
     * 1280 * 9 / 16 gives {1280, 720}; the picture size below works out to {1920, 1080} the same
     * way.
     */
    public static final int[] DEFAULT_CAMERA_VIDEO_SIZE = new int[]{SIZE_1280, SIZE_1280 * 9 / 16};
    public static final int[] DEFAULT_CAMERA_PICTURE_SIZE = new int[]{SIZE_1920, SIZE_1920 * 9 / 16};
    public static final int RECORD_DEFAULT_QUALITY = 0;

    //最多允许的分段视频录制数目
    public static final int MAX_CLIP_RECORD_NUMS = 10;

    //micro video录制最小片段长度
    public static final int MIN_RECORDER_CLIP_DURATION = 1000;

    public static boolean isSocialScene(String sceneCode) {
        // TextUtils.equals accepts null and the prefix check is guarded, so a null scene code
        // returns false instead of throwing.
        return TextUtils.equals("social", sceneCode)
                || TextUtils.equals("rate", sceneCode)
                || TextUtils.equals("tbonion", sceneCode)
                || TextUtils.equals("tbonion_rate", sceneCode)
                || TextUtils.equals("iHome", sceneCode)
                || (sceneCode != null && sceneCode.startsWith("unipublish_"))
                || TextUtils.equals("default", sceneCode)
                || TextUtils.equals("ifashion", sceneCode)

        ;
    }

    public static float getMinVideoTimeS() {
        // 100000 / 1000 gives the long 100, and / 1000f then gives 0.1f seconds. The first
        // division is integer division, so any remainder below 1000 is dropped.
        return MIN_VIDEO_TIME / 1000 / 1000f;
    }

    // 最长录制的时长
    public static final int MAX_DEFAULT_RECORD_DURATION = 180;
    public static final int RECORDER_SUM_WIDTH = SIZE_1280;
    /**
     * Works out to 720, the 16:9 height for the 1280 recorder width.
     */
    public static final int RECORDER_SUM_HEIGHT = RECORDER_SUM_WIDTH * 9 / 16;


    //Filter中包含的滤镜数据信息
    public static class TPFilterInfo {
        public String name;
        public int drawableId;
        public String nick;
        public String utName;
        public String templateName;
        public int type;
        public int chooseCount;
        /**
         * The only field given an explicit starting value; the other fields keep Java defaults
         * until a caller sets them.
         */
        public boolean choosed = false;
        public int filterIndex;
    }
}
