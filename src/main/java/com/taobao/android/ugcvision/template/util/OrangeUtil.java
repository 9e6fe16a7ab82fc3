package com.taobao.android.ugcvision.template.util;

import com.taobao.orange.OrangeConfig;

/**
 * Remote settings of the UGC template screens.
 */
public final class OrangeUtil {
    private static final String GROUP = "WVVideoThemeTemplate";

    private OrangeUtil() {
    }

    /** How long opening a video template may take to download its files before it gives up (ms). */
    public static long getTemplateDownTimeOutMS() {
        try {
            return Long.parseLong(OrangeConfig.getInstance().getConfig(GROUP, "templateDownTimeOut", "30000"));
        } catch (NumberFormatException e) {
            return 30000L;
        }
    }
}
