/*
 * Reads a boolean setting from a static string map, returning the default for an absent key or for
 * any exception, which is logged.
 */
package com.taobao.android.sopatch.config;

import com.taobao.android.sopatch.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class BooleanConfigReader {

    private static final Map<String, String> cache = new HashMap<>();

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            String val = cache.get(key);
            if (val == null) {
                return defaultValue;
            }
            // Boolean.valueOf yields true only for "true" in any letter case; any other text
            // yields false.
            return Boolean.valueOf(val).booleanValue();
        } catch (Exception e) {
            Logger.logThrowable(e);
            return defaultValue;
        }
    }
}
