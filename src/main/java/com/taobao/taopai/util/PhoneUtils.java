package com.taobao.taopai.util;

import android.os.Build;

/**
 * Device checks for the handsets that need a workaround.
 */
public class PhoneUtils {

    /**
     * True on the Mate 30 family, whose media extractor fails on some content uris.
     */
    public static boolean isHuaWeiMate30() {
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && (model.startsWith("TAS-") || model.startsWith("LIO-") || model.contains("MATE 30"));
    }
}
