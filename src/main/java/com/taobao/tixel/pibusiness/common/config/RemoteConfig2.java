/*
 * Static accessors for feature switches and tuning values, mostly read from the Orange remote
 * config under the "qinpai" namespace. Every typed getter goes through getConfig, parses the
 * string it gets back, and falls back to the caller's default when the key is missing or the text
 * does not parse. The template category accessors read local SharedPrefs instead of the remote
 * config. Each call reads afresh, and nothing is cached in this class.
 */
package com.taobao.tixel.pibusiness.common.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfig2 {

    /**
     * A missing key gives the default. Any other value goes through Boolean.parseBoolean, so only
     * "true" in any letter case yields true; a value such as "1" or "yes" yields false, not the
     * default.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * A missing key gives the default, and text that is not a plain long, such as "3d", is caught
     * and also gives the default.
     */
    public static long getLong(String key, long defaultValue) {
        String value = getConfig(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Uses "" as the fallback so that a missing key and an empty value both return the default;
     * unparseable text such as "abc" is caught by the Throwable handler.
     */
    public static int getInt(String key, int defaultValue) {
        try {
            String value = getConfig(key, "");
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Integer.parseInt(value);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    /**
     * Asks Orange with a null default so that a missing key can be told apart, then substitutes
     * the caller's default. An empty string that is actually configured is returned as is.
     */
    public static String getConfig(String key, String defaultValue) {
        String value = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        return value == null ? defaultValue : value;
    }

    /**
     * 读取 JSON 字符串数组配置，为空或解析失败时返回 null
     */
    public static List<String> getStringList(String key) {
        // An empty array "[]" also returns null, and any parse failure, including a null array
        // from the parser, is swallowed. Elements go through getString, so [1,"a"] becomes
        // ["1","a"].
        String value = getConfig(key, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = JSON.parseArray(value);
                int size = array.size();
                if (size > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(array.getString(i));
                    }
                    return list;
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static boolean isMusicRecommendEnabled() {
        return getBoolean("music_recommend_switch", true);
    }

    public static int getMusicRecommendFrameCount() {
        return getInt("music_recommend_frame_count", 3);
    }

    public static boolean isMusicRecommendBubbleEnabled() {
        return getBoolean("music_recommend_bubble_switch", true);
    }

    /**
     * 模板主分类默认 Tab 索引，无有效数据时默认为 1
     */
    public static int getTemplateMainCategorySugIndex() {
        // Reads local prefs rather than remote config. The digits-only check keeps parseInt away
        // from text such as "-1" or "2a", which fall back to 1.
        final String value = SharedPrefs.getString(AppHolder.INSTANCE.getApplication(), "template_main_category_sug_index", "");
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        }
        return 1;
    }

    public static String getTemplateCategoryOperation() {
        // Returns "" when the pref has never been written.
        final String value = SharedPrefs.getString(AppHolder.INSTANCE.getApplication(), "template_category_operation", "");
        return value;
    }

    public static boolean isTemplateCategorySuggestEnabled() {
       // Lower-casing first makes "TRUE" and "True" count; only "1" and "true" enable it, and an
       // unset pref reads as "", which is disabled.
       final String value = SharedPrefs.getString(AppHolder.INSTANCE.getApplication(), "template_category_suggest_enable", "").toLowerCase();
       return TextUtils.equals("1", value) || TextUtils.equals("true", value);
    }

    public static String getH5HostWhitelist() {
        return getConfig("h5_host_whitelist", "");
    }

    public static int getMaiDependenceCheckTimeout() {
        return getInt("MaiDependenceCheckTimeout", 300);
    }

    public static boolean isPublishMoveCloseKeyboardEnabled() {
        return getBoolean("enable_publish_move_close_keyboard", true);
    }

    public static String getIntelligentTextPlanName() {
        return getConfig("intelligent_text_plan_name", "2");
    }

    public static int getMusicRecommendType() {
        return getInt("music_recommend_type", -1);
    }


    /**
     * 智能标题 socket 超时时间（毫秒）
     */
    public static int getIntelligentTitleSocketTimeoutMs() {
        return getInt("intelligent_title_socket_timeout_ms", -1);
    }

    public static String getTnodePageVersion() {
        // TNode 页面版本
        return getConfig("tnode_page_version", QPSession.isQinpaiBizLine() ?  "1.1.4" : "1.12.0");
    }

    public static String getMyPublishListTnodeVer() {
        // 我的发布列表 TNode 版本
        return getConfig("my_publish_list_tnode_ver", "0.0.4");
    }

    public static String getCommentTnodeVer() {
        // 评论
        return getConfig("comment_tnode_ver", "1.0.4");
    }

    public static boolean isArticleMusicEntryShow() {
        return getBoolean("article_music_entry_show", false);
    }

    // 模板推荐间隔时间，默认 3 天
    public static long getTemplateRecommendMarginTime() {
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days in milliseconds.
        return getLong("template_recommend_margin_time", 3 * 24 * 60 * 60 * 1000L);
    }

    // 图片自动播放时间（毫秒）
    public static long getImageAutoPlayTime() {
        // Defaults to 3000 ms, that is, three seconds.
        return getLong("image_auto_play_time", 3000L);
    }

    public static String getTtsList() {
        return getConfig("tts_list", "");
    }

    // 发布通用 TNode 版本号
    public static String getQnPublishCommonTnodeVersion() {
        return getConfig("qn_publish_common_tnode_version4", "1.2.0");
    }

    // 是否开启自动上传
    public static boolean isPublishAutoUpload() {
        return getBoolean("publish_auto_upload", true);
    }

    public static boolean isPublishPreCheckNew() {
        return getBoolean("enable_publish_pre_check_new", true);
    }

    public static boolean isSmartCoverEnabled() {
        return getBoolean("enable_smart_cover", true);
    }

    public static boolean isMamaSmartCoverEnabled() {
        return getBoolean("enable_mama_smart_cover", true);
    }

    public static boolean isFontSizeScaleEnabled() {
        return getBoolean("enable_font_size_scale", true);
    }
}
