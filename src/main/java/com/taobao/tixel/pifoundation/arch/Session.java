package com.taobao.tixel.pifoundation.arch;

/**
 * The session of the business pages under its short name, over {@link QPSession}: extras travel
 * between pages, stat extras go out with the tracking params.
 */
public class Session extends QPSession {

    public static String getStringExtra(String key) {
        return getString(key);
    }

    public static int getIntExtra(String key) {
        return getInt(key);
    }

    public static boolean getBoolExtra(String key) {
        return getBoolean(key);
    }

    public static void putStatExtra(String key, String value) {
        putParam(key, value);
    }
}
