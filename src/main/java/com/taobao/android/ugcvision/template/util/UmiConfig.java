/*
 * Reads tunable values from Orange remote configuration under the umipublish namespace, each with
 * a built-in default. Ints with a default go through TextTimeUtils.getInt and fall back on bad
 * input, while a few getters return raw strings or parse strictly. The related-goods template
 * falls back to a bundled asset when no remote value is set.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UmiConfig {
    private static final String COMPONENT = "umipublish";

    /**
     * A non-empty remote value wins; otherwise the asset qn_related_goods_template.json is read as
     * UTF-8 with its lines joined without line breaks. If reading fails, the null or empty remote
     * value is returned.
     */
    public static String getRelatedGoodsTemplate(Activity activity) {
        String config = OrangeConfig.getInstance().getConfig(COMPONENT, "related_goods_template", "");
        if (!TextUtils.isEmpty(config)) {
            return config;
        }
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("qn_related_goods_template.json"), StandardCharsets.UTF_8));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                } else {
                    bufferedReader.close();
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return config;
        }
    }

    public static int getDesireVideoWidth() {
        // A non-numeric remote value falls back to 720 rather than throwing.
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "desire_video_width", "720"), 720);
    }

    public static int getTemplateVideoFrameRate() {
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "template_video_frame_rate", "30"), 30);
    }

    public static int getGroupTextStartTimeDelta() {
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "group_text_start_time_delta", "200"), 200);
    }

    public static String getMediaPickMaxWidthTip() {
        return OrangeConfig.getInstance().getConfig(COMPONENT, "media_pick_max_width_tip", "视频过大，请点击裁剪");
    }

    public static int getMediaPickMaxWidth() {
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "media_pick_max_width", "1920"), 1920);
    }

    public static String getInteractTnodeUrl() {
        return OrangeConfig.getInstance().getConfig(COMPONENT, "interact_tnode_url", "https://g.alicdn.com/tnode/shortvideo/0.0.1/main.json");
    }

    public static int getMediaCodecMax() {
        try {
            // A key ending in the device's Build.MODEL overrides the generic media_codec_max_ key,
            // whose default is 4, and any parse failure also returns 4.
            String config = OrangeConfig.getInstance().getConfig(COMPONENT, "media_codec_max_" + Build.MODEL, "");
            if (TextUtils.isEmpty(config)) {
                return Integer.parseInt(OrangeConfig.getInstance().getConfig(COMPONENT, "media_codec_max_", "4"));
            }
            return Integer.parseInt(config);
        } catch (Throwable e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Both goods counts are returned as strings and left for callers to parse.
     */
    public static String getMatchGoodsMaxCount() {
        return OrangeConfig.getInstance().getConfig(COMPONENT, "match_goods_max_count", "3");
    }

    public static String getMatchGoodsMinCount() {
        return OrangeConfig.getInstance().getConfig(COMPONENT, "match_goods_min_count", "2");
    }

    public static int getMaxGoodsCardCount() {
        // Parsed strictly, so a non-numeric remote value throws NumberFormatException to the
        // caller instead of using 8.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig(COMPONENT, "max_goods_card_count", "8"));
    }

    public static int getMinGoodsCardDuration() {
        // As with the card count, a non-numeric value throws rather than falling back to 3000.
        return Integer.parseInt(OrangeConfig.getInstance().getConfig(COMPONENT, "min_goods_card_duration", "3000"));
    }

    public static int getHideGoodsBtn() {
        // Parsed leniently, so a missing or non-numeric value gives 0.
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "hide_goods_btn", "0"), 0);
    }

    public static int getVideoBitrate() {
        // The empty default makes getInt fail to parse, so -1 is returned when no bitrate is
        // configured.
        return TextTimeUtils.getInt(OrangeConfig.getInstance().getConfig(COMPONENT, "template_video_bitrate", ""), -1);
    }
}
