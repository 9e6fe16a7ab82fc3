/*
 * Reads SDK feature switches, an integer switch map and two string lists from the "taopai" group
 * of the Orange config. Switches fall back to a default for each key through getBooleanConfig.
 * getBeautySwitchConfig parses "key|value" strings into an integer map. The two list checks share
 * isListContainStr, which treats the config value as a JSON array of names and matches them
 * ignoring case. "*" in either list makes its check return true.
 */
package com.taobao.taopai.orange;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpSdkOrangeHelper {
    private static final String TP_ORANGE_GROUP_NAME = "taopai";

    /**
     * orange config key
     */
    private static final String RACE_ORIENTATION_OPTIMIZE = "race_orientation_optimize_config";
    private static final String ENABLE_AUDIO_PERMISSION = "enable_audio_permission";
    private static final String OPEN_VIDEO_EXTRACT_BUGFIX = "open_video_extract_bugfix";
    private static final String ENABLE_CAMERA_PIC_OPTIMIZE = "enable_camera_pic_optimize";
    private static final String ENABLE_BEAUTY_UPDATE = "enable_beauty_update";
    private static final String DEFAULT_BEAUTY_SWITCH = "default_beauty_switch";
    private static final String ENABLE_FACE_SHAPE_UPDATE = "enable_face_shape_update";
    private static final String RECORD_MUL_THREAD_CLOSE_LIST = "record_mul_thread_close_list";
    private static final String CAMERA_PIC_OPTIMIZE_WHILE_LIST = "camera_pic_optimize_white_list";
    /**
     * @return 是否开启orientation优化，默认true
     */
    public static boolean isOpenOrientationOptimize() {
        return getBooleanConfig(RACE_ORIENTATION_OPTIMIZE, true);
    }

    public static boolean isOpenAudioPermission() {
        return getBooleanConfig(ENABLE_AUDIO_PERMISSION, true);
    }

    public static boolean isOpenVideoExtractBugfix() {
        return getBooleanConfig(OPEN_VIDEO_EXTRACT_BUGFIX, true);
    }


    public static boolean isOpenCameraOptimize() {
        return getBooleanConfig(ENABLE_CAMERA_PIC_OPTIMIZE, true);
    }

    public static boolean isOpenBeautyUpdate() {
        return getBooleanConfig(ENABLE_BEAUTY_UPDATE, true);
    }

    public static boolean isOpenFaceShapeUpdate() {
        return getBooleanConfig(ENABLE_FACE_SHAPE_UPDATE, true);
    }

    public static Map<Integer, Integer> getBeautySwitchConfig() {
        // The default parses to keys 0, 1, 4 and 9, each mapped to 1.
        return parseStringToMap(getConfig(DEFAULT_BEAUTY_SWITCH, "[\"0|1\",\"1|1\",\"4|1\",\"9|1\"]"));
    }

    private static boolean getBooleanConfig(OrangeConfig orangeConfig, String key,
                                                  boolean defaultValue) {
        String value = orangeConfig.getConfig(TP_ORANGE_GROUP_NAME, key,
                defaultValue ? "true" : "false");
        if (value == null) {
            return defaultValue;
        }

        try {
            return Boolean.parseBoolean(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private static boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBooleanConfig(OrangeConfig.getInstance(), key, defaultValue);
    }

    private static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(TP_ORANGE_GROUP_NAME, key, defaultValue);
    }

    private static Map<Integer, Integer> parseStringToMap(String content) {
        Map<Integer, Integer> retMap = null;
        try {
            List<String> arrays = JSON.parseArray(content, String.class);
            String[] temp;
            if (arrays == null) {
                return null;
            }
            retMap = new HashMap<>();
            for (String str : arrays) {
                temp = str.split("\\|");
                if (temp != null && temp.length == 2) {
                    // Both halves are parsed as ints, so "0|1" maps 0 to 1. A bad key becomes
                    // -10000 and a bad value becomes 0, and a repeated key keeps its last value.
                    retMap.put(getInt(temp[0], -10000),
                            getInt(temp[1], 0));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return retMap;
    }


    /**
     * 是否处于相机拍照质量优化白名单
     */
    public static boolean isInCameraOptimizeWhiteList() {
        String whiteListStr = getConfig(CAMERA_PIC_OPTIMIZE_WHILE_LIST, "");

        // "*" includes every model. Otherwise Build.MODEL must appear in the JSON list, ignoring
        // case, and the empty default yields false.
        if (TextUtils.equals("*", whiteListStr)) {
            return true;
        }
        return isListContainStr(whiteListStr, Build.MODEL);
    }

    /**
     * 判断是否开启多线程
     */
    public static boolean isMulThreadRecordOpen(final String appKey) {
        // The value lists app keys for which this returns false, so the default makes an appKey of
        // "guangguang" or "x_rate" (in any case) false and any other appKey true.
        String whiteListStr = getConfig(RECORD_MUL_THREAD_CLOSE_LIST, "[\"guangguang\",\"x_rate\"]");

        if (TextUtils.equals("*", whiteListStr)) {
            return true;
        }
        boolean ret = !isListContainStr(whiteListStr, appKey);
        return ret;
    }

    private static boolean isListContainStr(String whiteListStr, String model) {
        boolean res = false;

        // An empty list string or an empty name gives false without any parsing.
        if (!TextUtils.isEmpty(whiteListStr) && !TextUtils.isEmpty(model)) {
            try {
                List<String> arrays = JSON.parseArray(whiteListStr, String.class);
                // A parse failure, including a null parsed list failing in this loop, is logged
                // and gives false.
                for (String str : arrays) {
                    if (model.equalsIgnoreCase(str)) {
                        res = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.fe("Taopai", e, "");
            }
        }
        return res;
    }

    /**
     * Any failure, such as "x", null or a number with surrounding spaces, returns the fallback
     * value.
     */
    private static int getInt(String str, int value) {
        try {
            return Integer.parseInt(str);
        } catch (Throwable throwable) {
            return value;
        }
    }

}
