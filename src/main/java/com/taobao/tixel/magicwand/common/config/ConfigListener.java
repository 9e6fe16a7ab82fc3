/*
 * Listener for Orange config updates that acts only on the "qinpai" namespace. It fetches the full
 * current map for that namespace and copies seventeen fixed keys into preferences through
 * PrefsHelper, where the preference-backed getters of QinpaiConfig read them. It then refreshes
 * the HighResFilter whitelist and queues a ConfigBroadcastTask so local receivers learn that the
 * namespace changed. The steps run in that order, so the broadcast is queued only after the
 * preference writes and the whitelist refresh have been issued.
 */
package com.taobao.tixel.magicwand.common.config;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.base.model.HighResFilter;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.Map;

final class ConfigListener implements OConfigListener {
    @Override
    public void onConfigUpdate(String namespace, Map<String, String> map) {
        // Updates for any other namespace are ignored entirely, even though this listener may be
        // registered more widely.
        if (TextUtils.equals(namespace, "qinpai")) {
            // The map passed to the callback is not used. The complete namespace is read again
            // from OrangeConfig, so every copied key reflects the current stored state.
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
            // A null or empty map skips everything, including the whitelist refresh and the
            // broadcast. An empty update therefore leaves the previously stored preferences in
            // place.
            if (configs != null && !configs.isEmpty()) {
                // Each value is copied verbatim under the same key. A key missing from the
                // namespace yields null from get, and that null is what gets passed to
                // PrefsHelper.
                PrefsHelper.putString(MagicWandApplication.getContext(), "qinpai_guide_url", configs.get("qinpai_guide_url"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_publish_icon", configs.get("home_page_publish_icon"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_guide_title", configs.get("home_page_guide_title"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_guide_icon", configs.get("home_page_guide_icon"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_tab_template_tips_icon", configs.get("home_page_tab_template_tips_icon"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_template_top_icon", configs.get("home_page_template_top_icon"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "qinpai_show_topic", configs.get("qinpai_show_topic"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "qinpai_topic_url", configs.get("qinpai_topic_url"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_topic_title", configs.get("home_page_topic_title"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "home_page_topic_icon", configs.get("home_page_topic_icon"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "key_anr_feedback_dialog_switch", configs.get("key_anr_feedback_dialog_switch"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "shootcut_upload_expired_time", configs.get("shootcut_upload_expired_time"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "template_main_category_sug_index", configs.get("template_main_category_sug_index"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "template_category_operation", configs.get("template_category_operation"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "template_category_suggest_enable", configs.get("template_category_suggest_enable"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "publish_enable_sub_account_check", configs.get("publish_enable_sub_account_check"));
                PrefsHelper.putString(MagicWandApplication.getContext(), "qp_new_tab_1", configs.get("qp_new_tab_1"));
                // The whitelist refresh comes after the preference writes. This lets it see values
                // from this update if it reads any of these keys.
                HighResFilter.refreshWhiteList();
                // The task carries the namespace, which here is always "qinpai", as the
                // broadcast's name extra.
                ThreadUtils.runOnThread(2, new ConfigBroadcastTask(this, namespace));
            }
        }
    }
}
