/*
 * Reads feature switches and default parameter maps from the "taopai" group of the Orange remote
 * config. Boolean switches go through getBooleanConfig, which falls back to a default for each
 * key. Parameter maps are JSON arrays of "key|value" strings turned into maps by parseStringToMap,
 * and a built-in default string is used when the key is absent. Every call reads the config again.
 */
package com.taobao.taopai.orange;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabOrangeHelper {
    private static final String TP_ORANGE_GROUP_NAME = "taopai";

    /**
     * orange config key
     */
    private static final String KEY_MATERIAL_NEW_REQUEST = "material_newrequest";
    private static final String KEY_TP_VIDEO_INFO_STAT = "tp_video_info_stat";
    private static final String KEY_DEFAULT_BEAUTY = "default_beauty_params";
    private static final String KEY_DEFAULT_SHAPE = "defaultFaceShapeParams";
    private static final String RENDER_SOUND_VOLUME = "render_sound_volume";
    private static final String STICKER_SOUND_RECORD = "sticker_record_sound";
    /**
     * The default is passed to Orange as "true" or "false", so an absent key parses back to it.
     * Boolean.parseBoolean is true only for "true" in any letter case: "TRUE" gives true, while
     * "1" or "yes" gives false.
     */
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

    private static Map<Integer, Float> parseStringToMap(String content) {
        Map<Integer, Float> retMap = null;
        try {
            List<String> arrays = JSON.parseArray(content, String.class);
            String[] temp;
            if (arrays == null) {
                return null;
            }
            retMap = new HashMap<Integer, Float>();
            for (String str : arrays) {
                // The pipe is escaped because split takes a regex. "0|0.3" splits into "0" and
                // "0.3", and an entry like "0|0.3|1" is skipped.
                temp = str.split("\\|");
                if (temp != null && temp.length == 2) {
                    // Key and value are parsed with -10000 and 0.0F passed as fallbacks. A
                    // repeated key keeps its last value.
                    retMap.put(StringUtils.getInt(temp[0], -10000),
                            StringUtils.getFloat(temp[1], 0.0F));
                }
            }
        } catch (Throwable throwable) {
            // On a failure the map built so far is returned, or null if parsing failed before the
            // map was created.
            throwable.printStackTrace();
        }
        return retMap;
    }

    public static boolean isUseMaterialNewRequest() {
        return getBooleanConfig(KEY_MATERIAL_NEW_REQUEST, false);
    }

    public static boolean isOpenTpVideoInfoStat() {
        // Same lookup as the two-argument overload, defaulting to true.
        return getBooleanConfig(OrangeConfig.getInstance(), KEY_TP_VIDEO_INFO_STAT, true);
    }

    public static Map<Integer, Float> getDefaultBeautyMap() {
        // The default gives keys 0, 1, 2, 3, 5 and 6, with 0.3 at keys 0 and 2 and 0 elsewhere.
        return parseStringToMap(getConfig(KEY_DEFAULT_BEAUTY, "[\n"
                + "\"0|0.3\",\n"
                + "\"1|0\",\n"
                + "\"2|0.3\",\n"
                + "\"3|0\",\n"
                + "\"5|0\",\n"
                + "\"6|0\"\n"
                + " ]"));
    }

    public static Map<Integer, Float> getDefaultShapeMap() {
        // The default has twelve entries, for example key 0 maps to 0.34 and key 18 to 0.09.
        return parseStringToMap(getConfig(KEY_DEFAULT_SHAPE, "[\n"
                + "\"0|0.34\",\n"
                + "\"1|0.74\",\n"
                + "\"2|0.35\",\n"
                + "\"3|0.46\",\n"
                + "\"5|0.55\",\n"
                + "\"6|0.11\",\n"
                + "\"7|0.40\",\n"
                + "\"8|0.41\",\n"
                + "\"14|0.40\",\n"
                + "\"15|0.19\",\n"
                + "\"17|0.09\",\n"
                + "\"18|0.09\"\n"
                + " ]"));
    }

    public static boolean isOpenRenderSoundVolume() {
        return getBooleanConfig(RENDER_SOUND_VOLUME, true);
    }

    public static boolean isOpenStickerSoundRecord() {
        return getBooleanConfig(STICKER_SOUND_RECORD, true);
    }
}
