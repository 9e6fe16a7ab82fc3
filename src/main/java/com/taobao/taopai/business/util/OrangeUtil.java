/*
 * Reads switches, lists and numbers from the "taopai" config group as strings and parses them,
 * falling back to each reader's default when the value is absent or malformed. Booleans accept
 * "true" in any case or "1", numbers go through Long.parseLong, and lists are comma separated and
 * matched after trimming. Most readers use the shared OrangeConfig instance, while the storage
 * readers take the instance from their caller.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * Switches and limits of the recorder and editor, read from the remote config group "taopai".
 * Each reader names its key and the value used when the config has none.
 */
public class OrangeUtil {

    private static final String GROUP = "taopai";

    private static String getConfig(OrangeConfig config, String key, String defaultValue) {
        String value = config.getConfig(GROUP, key, defaultValue);
        // A null from the config is replaced by the default too, so callers only get null when
        // they passed null as the default.
        return value == null ? defaultValue : value;
    }

    private static String getConfig(String key, String defaultValue) {
        return getConfig(OrangeConfig.getInstance(), key, defaultValue);
    }

    private static boolean getBoolean(OrangeConfig config, String key, boolean defaultValue) {
        String value = getConfig(config, key, null);
        // An absent or empty value keeps the default, but any text other than "true" or "1" gives
        // false even when the default is true; e.g. "yes" reads as false.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    private static long getLong(OrangeConfig config, String key, long defaultValue) {
        try {
            String value = getConfig(config, key, null);
            // Surrounding spaces are trimmed before parsing, e.g. " 300 " gives 300, while "1.5"
            // fails and gives the default.
            return TextUtils.isEmpty(value) ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long getLong(String key, long defaultValue) {
        return getLong(OrangeConfig.getInstance(), key, defaultValue);
    }

    /**
     * True when the comma separated list under key holds value.
     */
    private static boolean listContains(String key, String value) {
        // An unset key reads as an empty list; items are trimmed, so the value "a, b" contains
        // "b".
        String list = getConfig(key, "");
        // A null value is never contained, so a null biz scene makes every scene list answer
        // false.
        if (TextUtils.isEmpty(list) || value == null) {
            return false;
        }
        for (String item : list.split(",")) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBoolean(OrangeConfig.getInstance(), key, defaultValue);
    }

    // -- workflow

    public static String getWorkFlowDsl() {
        return getConfig("workflow_dsl", "");
    }

    public static String getNewWorkFlowDsl() {
        return getConfig("new_workflow_dsl", "");
    }

    public static boolean useNewWorkflow(String bizScene, Context context) {
        // Negated list: a scene uses the new workflow unless it is listed under
        // old_workflow_biz_scenes, and a null scene uses it as well.
        return !listContains("old_workflow_biz_scenes", bizScene);
    }

    public static boolean useOldRecord(String bizScene) {
        return listContains("old_record_biz_scenes", bizScene);
    }

    public static boolean useLauncherPage() {
        return getBooleanConfig("use_launcher_page", false);
    }

    public static boolean getUpdateArchRoundOneDowngrade() {
        return getBooleanConfig("update_arch_round_one_downgrade", false);
    }

    // -- storage, in megabytes

    public static long getVideoAvailableSize(OrangeConfig config) {
        return getLong(config, "video_available_size", 200);
    }

    public static long getImageAvailableSize(OrangeConfig config) {
        return getLong(config, "image_available_size", 50);
    }

    public static long getUploadFileSizeMax(OrangeConfig config) {
        return getLong(config, "upload_file_size_max", 1024L * 1024 * 1024);
    }

    // -- record

    public static boolean isCloseHighResPhoto() {
        return getBooleanConfig("close_high_res_photo", false);
    }

    public static boolean importTaopaiVideoOnly() {
        return getBooleanConfig("import_taopai_video_only", false);
    }

    public static boolean isInImportBlackList() {
        // The device is matched by its exact Build.MODEL string.
        return listContains("import_black_list", android.os.Build.MODEL);
    }

    public static String getEnableHDStickerStr() {
        // Returned as unparsed text; the caller interprets this and the memory level below itself.
        return getConfig("enable_hd_sticker", "true");
    }

    public static String getHDStickerMemLevelStr() {
        return getConfig("hd_sticker_mem_level", "3");
    }

    public static boolean shouldFixNewFilterDownloadStatus() {
        // Defaults to true, so the fix applies unless the config sets some value other than "true"
        // or "1".
        return getBooleanConfig("fix_new_filter_download_status", true);
    }

    // -- image gallery and stickers

    public static boolean getImageGalleryDowngrade(String bizScene) {
        return listContains("image_gallery_downgrade_biz_scenes", bizScene);
    }

    public static boolean getImageGalleryFallbackRequireImageSize() {
        return getBooleanConfig("image_gallery_fallback_require_image_size", true);
    }

    public static boolean getImageGalleryFallbackPreferFilePath() {
        return getBooleanConfig("image_gallery_fallback_prefer_file_path", false);
    }

    public static boolean getImageGalleryFallbackUseActionGetContent() {
        return getBooleanConfig("image_gallery_fallback_use_action_get_content", false);
    }

    public static boolean getMediaImagePreferFilePath() {
        return getBooleanConfig("media_image_prefer_file_path", false);
    }

    public static String getImageStickerUrl() {
        return getConfig("image_sticker_url", "");
    }

    // -- music

    public static boolean isAddRecommendMusic() {
        return getBooleanConfig("add_recommend_music", true);
    }

    public static String getMusicCopyrightTip() {
        return getConfig("music_copyright_tip", "");
    }

    // -- share and publish

    public static boolean isEnableSelectCover(String bizScene) {
        // Inverted like useNewWorkflow: cover selection stays on for a scene unless it is listed,
        // a null scene included.
        return !listContains("select_cover_off_biz_scenes", bizScene);
    }

    public static String getQNAPageUrl() {
        return getConfig("qna_page_url", "");
    }

    public static String getUploadPageUrl(Context context) {
        return getConfig("upload_page_url", "");
    }

    // -- cloud compose and render

    public static long getCloudComposeCheckTime(long defaultValue) {
        return getLong("cloud_compose_check_time", defaultValue);
    }

    public static int getCloudComposeMaxCount(int defaultValue) {
        // A configured value beyond the int range is truncated by the cast, e.g. 4294967297 gives
        // 1.
        return (int) getLong("cloud_compose_max_count", defaultValue);
    }

    public static long getCloudRenderConnectTimeout() {
        return getLong("cloud_render_connect_timeout", 10000);
    }

    public static long getCloudRenderReceiveTimeTout() {
        return getLong("cloud_render_receive_timeout", 10000);
    }

    public static int getCloudRenderDelayCount() {
        return (int) getLong("cloud_render_delay_count", 3);
    }

    public static boolean isCloudRenderBeautyOpen() {
        return getBooleanConfig("cloud_render_beauty_open", true);
    }

    public static boolean isCloudRenderStatDelayOpen() {
        return getBooleanConfig("cloud_render_stat_delay_open", false);
    }
}
