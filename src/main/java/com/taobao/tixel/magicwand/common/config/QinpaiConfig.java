/*
 * Single access point for settings of the Orange namespace "qinpai". Most getters read the live
 * value through getString, getInt, getLong or getBoolean, each falling back to a supplied default.
 * Others read the preference copies that ConfigListener writes on each namespace update, so those
 * return their defaults until an update with values has been stored. registerConfigListener
 * connects the two paths and has to be called before the preference-backed getters can change.
 */
package com.taobao.tixel.magicwand.common.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.UrlHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.ut.device.UTDevice;

import java.net.URLEncoder;

public class QinpaiConfig {
    public static boolean isPublishGuessOldChannelEnabled() {
        return getBoolean("publish_guess_old_channel_enable", true);
    }

    public static boolean isMusicRecommendSwitchOn() {
        return getBoolean("music_recommend_switch", true);
    }

    public static int getMusicRecommendFrameCount() {
        // Falls back to 3 when the key is absent, empty or not an integer, following getInt's
        // rules.
        return getInt("music_recommend_frame_count", 3);
    }

    public static boolean isPublishDiantaoEnabled() {
        return getBoolean("enable_publish_diantao", false);
    }

    public static boolean isMusicRecommendBubbleOn() {
        return getBoolean("music_recommend_bubble_switch", true);
    }

    public static String getHomeEditEntryConfig() {
        return getString("home_edit_entry_config", null);
    }

    public static String getFeedbackDingdingGroupId() {
        return getString("feedback_dingding_groupid", "44604498");
    }

    public static String getOnekeyTemplateEntryText() {
        // The default text is looked up from the string resource on every call, even when Orange
        // holds a value.
        return getString("onekey_template_entry_text", ResourceUtils.getString(R.string.onekey_edit));
    }

    public static int getOnekeyTemplateEntryHomeIndex() {
        return getInt("onekey_template_entry_home_index", 0);
    }

    public static int getMsgShowStrategy() {
        return getInt("msg_show_strategy", 0);
    }

    public static boolean isOnekeyTemplateEntryShowNew() {
        return getBoolean("onekey_template_entry_show_new", true);
    }

    public static String getMsgCommentTnodeUrl(String defalutValue) {
        return getString("msg_comment_tnode_url", defalutValue);
    }

    public static String getCheckSessionMtopApi() {
        return getString("check_session_mtop_if", "mtop.alibaba.tspeditor.app.user.permission.getghcreatorauth");
    }

    public static void registerConfigListener() {
        // Each call builds and registers a new ConfigListener for just the "qinpai" namespace,
        // passing the trailing true through as given.
        OrangeConfig.getInstance().registerListener(new String[]{"qinpai"}, new ConfigListener(), true);
    }

    public static boolean canShowPrivacyPublicity() {
        return getBoolean("can_show_privacy_publicity", false);
    }

    public static int getShootcutBitrate() {
        // The fallback is 6 * 1024 * 1024 = 6291456.
        return getInt("shootcut_bitrate", 6 * 1024 * 1024);
    }

    public static int getShootcutSegmentDuration() {
        return getInt("shootcut_segment_duration", 180);
    }

    public static long getShootcutUploadDeleteTime() {
        // The default is seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000.
        return getLong("shootcut_upload_delete_time", 7 * 24 * 60 * 60 * 1000L);
    }

    public static long getShootcutUploadExpiredTime() {
        // This reads the preference copy, not live Orange. isDigitsOnly rejects signs and decimal
        // points, so a stored "-5" or "1.5" falls back to 86400000 ms, which is one day.
        String time = PrefsHelper.getString(MagicWandApplication.getContext(), "shootcut_upload_expired_time", "");
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return Long.parseLong(time);
        }
        return 24 * 60 * 60 * 1000L;
    }

    public static int getTemplateMainCategorySugIndex() {
        // This also reads the preference copy. For example, a stored "4" returns 4, while a
        // missing value or "x" returns 1.
        String index = PrefsHelper.getString(MagicWandApplication.getContext(), "template_main_category_sug_index", "");
        if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
            return Integer.parseInt(index);
        }
        return 1;
    }

    public static String getTemplateCategoryOperation() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "template_category_operation", "");
    }

    public static boolean isTemplateCategorySuggestEnabled() {
        // Lower-casing first makes "TRUE" and "True" count as enabled. Only "1" or "true" enable
        // the feature; anything else, including the empty default, disables it.
        String enable = PrefsHelper.getString(
            MagicWandApplication.getContext(), "template_category_suggest_enable", "").toLowerCase();
        return TextUtils.equals("1", enable) || TextUtils.equals("true", enable);
    }

    public static String getHomePagePublishIcon() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_publish_icon", "");
    }

    public static boolean isQinpaiShowTopic() {
        // The default is "true", so the topic shows until a stored value says otherwise. "1" or
        // any casing of "true" shows it, and every other value hides it.
        String show = PrefsHelper.getString(
            MagicWandApplication.getContext(), "qinpai_show_topic", "true");
        return TextUtils.equals(show, "1") || TextUtils.equals(show.toLowerCase(), "true");
    }

    public static String getQinpaiTopicUrl() {
        // The fallback URL is built on each call and is used only when no preference is stored
        // under this key.
        String url = UrlHelper.buildUrl("/topic/group.html?margin_top=true&no_title=true");
        return PrefsHelper.getString(MagicWandApplication.getContext(), "qinpai_topic_url", url);
    }

    public static String getQinpaiMsgEntryUrl() {
        String url = UrlHelper.buildUrl("/notice/center-v2.html?show_back=true&no_title=true&v=1&edit=1");
        return PrefsHelper.getString(MagicWandApplication.getContext(), "qinpai_msg_entry_url", url);
    }

    public static String getQinpaiMsgEntryTabUrl() {
        String url = UrlHelper.buildUrl("/notice/center-v2.html?v=1&edit=1");
        return PrefsHelper.getString(MagicWandApplication.getContext(), "qinpai_msg_entry_tab_url", url);
    }

    public static String getHomePageTopicTitle() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_topic_title", "");
    }

    public static String getHomePageTopicIcon() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_topic_icon", "");
    }

    public static String getHomePageGuideTitle() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_guide_title", "");
    }

    public static String getHomePageGuideIcon() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_guide_icon", "");
    }

    public static String getHomePageTabTemplateTipsIcon() {
        return PrefsHelper.getString(MagicWandApplication.getContext(), "home_page_tab_template_tips_icon", "");
    }

    public static String getQpNotice() {
        return getString("qp_notice", "");
    }

    public static String getH5HostWhitelist() {
        return getString("h5_host_whitelist", "");
    }

    public static String get4kNotTranscodeWhite() {
        return getString("4k_not_transcode_white", "");
    }

    public static int getMaiDependenceCheckTimeout() {
        return getInt("MaiDependenceCheckTimeout", 300);
    }

    public static boolean isMessageRedShowEnabled() {
        return getBoolean("enable_message_red_show", true);
    }

    public static boolean isHuoshanTts1Enabled() {
        return getBoolean("enable_huoshan_tts1", false);
    }

    public static boolean isHuoshanTts2Enabled() {
        return getBoolean("enable_huoshan_tts2", false);
    }

    public static boolean isFfmpegDownload() {
        // Only an integer value of exactly 1 enables this. 0, other numbers and unparsable text
        // all give false.
        return getInt("ffmpeg_download", 0) == 1;
    }

    public static boolean isRemoteDownloadDisabled() {
        // Returns true only when the Orange value is a JSON array that holds this device's UTDID
        // as one of its entries. An empty value, a parse failure or any other throwable gives
        // false.
        String ss = QinpaiConfig.getString("disable_remote_download_list", "");
        try {
            if (!TextUtils.isEmpty(ss)) {
                String tid = UTDevice.getUtdid(MagicWandApplication.getContext());
                JSONArray array = JSON.parseArray(ss);
                // Linear scan with the size cached in n; the first match returns immediately.
                for (int m = 0, n = array.size(); m < n; ++m) {
                    if (TextUtils.equals(array.getString(m), tid)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isShootCutRemoteDownloadEnabled() {
        return getBoolean("enable_shoot_cut_remote_download", false);
    }

    public static String getString(String key, String defaultValue) {
        // Passing null as the Orange default separates a missing key from a stored empty string.
        // An empty string is returned as is rather than replaced by defaultValue.
        String value = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        if (value == null) {
            return defaultValue;
        }

        return value;
    }

    public static String getGuideUrl() {
        // The default is an app-scheme link whose url parameter is the URL-encoded result of
        // UrlHelper.buildUrl. A stored qinpai_guide_url replaces the whole link.
        String guideUrl = "app://m.app.example/activity?url=" + URLEncoder.encode(UrlHelper.buildUrl("/web/double12.html"));
        return PrefsHelper.getString(MagicWandApplication.getContext(), "qinpai_guide_url", guideUrl);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // The empty-string default folds a missing key and an empty value into the same
            // fallback. Catching Throwable also covers NumberFormatException, so "12a" or
            // "3000000000", which is beyond int range, returns defaultValue.
            String stringValue = OrangeConfig.getInstance().getConfig("qinpai", key, "");
            if (TextUtils.isEmpty(stringValue)) {
                return defaultValue;
            }

            return Integer.parseInt(stringValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        // Only null returns early. An empty or non-numeric value reaches parseLong, throws, and
        // ends up returning defaultValue.
        String stringValue = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        if (stringValue == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(stringValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // The default applies only when the key is missing.
        String stringValue = OrangeConfig.getInstance().getConfig("qinpai", key, null);
        if (stringValue == null) {
            return defaultValue;
        }

        try {
            // Boolean.parseBoolean does not throw; it is true only for "true" in any casing. A
            // stored "1" or "yes" therefore gives false, not defaultValue.
            return Boolean.parseBoolean(stringValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
