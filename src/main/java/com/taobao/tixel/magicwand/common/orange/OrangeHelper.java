package com.taobao.tixel.magicwand.common.orange;

import com.taobao.orange.OrangeConfig;

public class OrangeHelper {

    private static final String ORANGE_KEY_MAX_UPLOAD_SIZE = "max_upload_size";
    private static final String ORANGE_KEY_ENABLE_PUBLISH_GUANGGUANG = "enable_publish_guangguang";

    /**
     * 获取视频上传最大规格
     * @return bytes of max upload size
     */
    public static long getMaxUploadSize() {
        // The default is 150 * 1024 * 1024 = 157286400 bytes. It is used when the key is absent or
        // not a valid long.
        return getLongConfig(ORANGE_KEY_MAX_UPLOAD_SIZE, 150 * 1024 * 1024);
    }

    public static boolean enablePublishGuangGuang() {
        return getBoolConfig(ORANGE_KEY_ENABLE_PUBLISH_GUANGGUANG, false);
    }

    private static long getLongConfig(String key, long defValue) {
        // Both getters read the "qinpai" namespace. A null default marks the key as absent.
        String value = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static boolean getBoolConfig(String key, boolean defValue) {
        String value = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        if (value == null) {
            return defValue;
        }
        try {
            // parseBoolean does not throw. Any value other than "true" (case-insensitive) yields
            // false, not defValue.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defValue;
        }
    }
}
