/*
 * Reads publishing settings from the OrangeConfig group "umipublish"; each getter passes a
 * built-in default and converts the string it gets back. Numeric settings are parsed through
 * StringUtils2 with a fallback, so a malformed remote value never throws. The tnode URL and video
 * template URL getters also replace an empty result with a fallback.
 */
package com.taobao.umipublish.util;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishConfig {

  private static final String GROUP_NAME = "umipublish";

  /**
   * Per-scene defaults for getTnodeUrl, keyed by the full config key including the "tnode_url_"
   * prefix.
   */
  private static final Map<String, String> DEFAULT_URLS = new HashMap<>();
  static {
    DEFAULT_URLS.put("tnode_url_wireless_video_daren_publish",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
    DEFAULT_URLS.put("tnode_url_wireless_video_ugc_publish",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
    DEFAULT_URLS.put("tnode_url_wireless_article_daren_publish",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
    DEFAULT_URLS.put("tnode_url_wireless_article_ugc_publish",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
    DEFAULT_URLS.put("tnode_url_wireless_video_seller_publish",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
    DEFAULT_URLS.put("tnode_url_wireless_article_seller",
            "https://cdn.example/UGC-Vision/guangguang-publish/1.0.0/main.json");
  }

  /**
   * Builds the key by adding a prefix to the scene: "wireless_video_ugc_publish" becomes
   * "tnode_url_wireless_video_ugc_publish". The map entry is passed as the default, and it is null
   * for a scene not in the map. An empty result falls back to the "tnode_url_default" setting.
   */
  public static String getTnodeUrl(String scene_key) {
    String key = "tnode_url_" + scene_key;
    String default_value = DEFAULT_URLS.get(key);
    String result = OrangeConfig.getInstance().getConfig(GROUP_NAME, key, default_value);
    if (TextUtils.isEmpty(result)) {
      result = OrangeConfig.getInstance().getConfig(GROUP_NAME, "tnode_url_default",
              "https://cdn.example/taopai/umipublish/1.0.22/main.json.json");
    }
    return result;
  }

  /**
   * The setting is a comma-separated list of scene:target pairs. With the default value,
   * "ifashion" maps to "tbonion", while an unlisted scene or an empty setting yields null.
   */
  public static String getUmiExtensionScene(String scene) {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "use_umi_extension_scene",
            "tbonion:tbonion,tbonion_rate:tbonion,tbonion_fitting_room:tbonion,ifashion:tbonion,unipublish_newshoutao:tbonion,creator_homepage:tbonion,guangguang:tbonion");
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    Map<String, String> map = StringUtils2.parseKeyValuePairs(value);
    return map.get(scene);
  }

  /**
   * The setting is a JSON object that maps a scene to a workflow. With the default value,
   * "guangguang_asyc" gives "umiasyncpublish". A missing key gives the empty string from
   * optString, while malformed JSON or an empty setting gives null.
   */
  public static String getWorkflowScene(String key) {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "record_workflow_scene",
            "{\"tbonion\": \"umiflatpublish\", \"unipublish_newshoutao\":\"pugcflatpublish\",\"creator_homepage\":\"pugcflatpublish\", \"guangguang_asyc\": \"umiasyncpublish\", \"guangguang\": \"umiflatpublish\"}");
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    try {
      JSONObject object = new JSONObject(value);
      return object.optString(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A non-numeric value such as "two" falls back to 1, the same as the default.
   */
  public static int getPublishMaxRetryCount() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "publish_max_retry_count", "1");
    return StringUtils2.parseInt(value, 1);
  }

  public static int getPublishMaxExecuteCount() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "publish_max_execute_count", "1");
    return StringUtils2.parseInt(value, 1);
  }

  public static String getRenderApi() {
    return OrangeConfig.getInstance().getConfig(GROUP_NAME, "render_api", "mtop.taobao.content.publish.native.render");
  }

  /**
   * Only the exact lowercase string "true" enables this; "TRUE" or "1" disable it.
   */
  public static boolean isHardcoreRenderDataEnabled() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "enable_hardcore_render_data", "true");
    return TextUtils.equals("true", value);
  }

  public static String getRenderApiVersion() {
    return OrangeConfig.getInstance().getConfig(GROUP_NAME, "render_api_version", "1.0");
  }

  public static String getGoodsChoiceWeexUrl() {
    return OrangeConfig.getInstance().getConfig(GROUP_NAME, "goodsChoiceWeexUrl", "https://market.example/app/mtb/app-onion-note-weex/pages/common-goods-selector?wh_weex=true&wx_navbar_hidden=true");
  }

  /**
   * Parsed as a long with 60 * 1000 as the fallback, which matches the default string "60000".
   */
  public static long getPublishVideoMergeTimeout() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "publish_video_merge_timeout", "60000");
    return StringUtils2.parseLong(value, 60 * 1000);
  }

  public static long getPublishFileUploadTimeout() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "publish_file_upload_timeout", "60000");
    return StringUtils2.parseLong(value, 60 * 1000);
  }

  /**
   * An empty remote value is replaced by the same URL used as the default.
   */
  public static String getVideoTemplateUrl() {
    String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, "video_template_url", "https://market.example/app/mtb/qianniu-app-taopai/pages/template?wh_weex=true&wx_navbar_hidden=true&__inTab__=true");
    if (TextUtils.isEmpty(value)) {
      return "https://market.example/app/mtb/qianniu-app-taopai/pages/template?wh_weex=true&wx_navbar_hidden=true&__inTab__=true";
    }
    return value;
  }
}
