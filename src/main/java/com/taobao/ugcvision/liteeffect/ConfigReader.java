package com.taobao.ugcvision.liteeffect;

import android.os.Process;

import com.taobao.orange.OrangeConfig;

/**
 * Remote settings of the lite effect engine (orange group "ugc_liteeffect").
 */
public final class ConfigReader {
    private static final String GROUP = "ugc_liteeffect";

    private ConfigReader() {
    }

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    private static boolean isTrue(String key, boolean defaultValue) {
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    /** Whether the engine may run on this device. */
    public static boolean isDeviceSupported() {
        return isTrue("deviceSupported", true);
    }

    /** Priority of the engine's execution thread (android.os.Process priorities). */
    public static int getThreadPriority() {
        try {
            return Integer.parseInt(getConfig("threadPriority", String.valueOf(Process.THREAD_PRIORITY_DEFAULT)));
        } catch (NumberFormatException e) {
            return Process.THREAD_PRIORITY_DEFAULT;
        }
    }

    /** The video encoder then leaves the codec's profile unset. */
    public static boolean disableProfileSetting() {
        return isTrue("disableProfileSetting", false);
    }

    /** The video encoder then leaves the codec's level unset. */
    public static boolean disableLevelSetting() {
        return isTrue("disableLevelSetting", false);
    }

    /** The template screens then skip the lite effect editor. */
    public static boolean isLiteEffectDisabled() {
        return isTrue("liteEffectDisabled", false);
    }
}
