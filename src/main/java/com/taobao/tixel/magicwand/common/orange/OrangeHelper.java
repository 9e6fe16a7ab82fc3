package com.taobao.tixel.magicwand.common.orange;

import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.magicwand.common.env.UrlProvider;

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

    /**
     * Whether the publish page starts uploading the video as soon as it opens.
     */
    public static boolean shouldPublishAutoUpload() {
        return getBoolConfig("publish_auto_upload", true);
    }

    /**
     * Whether the publish page asks for the pre-publish check of the video.
     */
    public static boolean shouldPublishOpenPreCheck() {
        return getBoolConfig("publish_open_pre_check", false);
    }

    public static boolean enablePublishDiantao() {
        return getBoolConfig("enable_publish_diantao", false);
    }

    /**
     * Version of the common publish page description (see UrlProvider.getPublishCommonUrl).
     */
    public static String getPublishCommonTNodeVersion() {
        return getStringConfig("publish_common_tnode_version", "1.0.0");
    }

    /**
     * Page descriptions of the Guang and Guess publish pages; both default to the common page.
     */
    public static String getPublishGuangTNodeUrl() {
        return getStringConfig("publish_guang_tnode_url", UrlProvider.getPublishCommonUrl(getPublishCommonTNodeVersion()));
    }

    public static String getPublishGuessTNodeUrl() {
        return getStringConfig("publish_guess_tnode_url", UrlProvider.getPublishCommonUrl(getPublishCommonTNodeVersion()));
    }

    /**
     * Longest video, in seconds, that gets a smart cover; negative allows any length, 0 none.
     */
    public static int getSmartCoverMaxDurationS() {
        return (int) getLongConfig("smart_cover_max_duration", 60);
    }

    /**
     * Whether the shoot-cut tab opens the page with the live smart-cut list (pai3) instead of pai2.
     */
    public static boolean isTaoLiveSmartCut() {
        return getBoolConfig("taolive_smart_cut", false);
    }

    private static String getStringConfig(String key, String defValue) {
        String value = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        return value == null ? defValue : value;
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

    public static boolean getBoolConfig(String key, boolean defValue) {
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
