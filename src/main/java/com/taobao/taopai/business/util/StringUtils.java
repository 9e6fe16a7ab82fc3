/*
 * Parses numbers from strings and returns a default chosen by the caller, instead of throwing,
 * when parsing fails.
 */
package com.taobao.taopai.business.util;

import com.android.alibaba.ip.runtime.IpChange;

public class StringUtils {
    public static transient volatile IpChange $ipChange;

    public static float getFloat(String text, float defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Catching Throwable also covers null input, so getFloat(null, 1f) returns 1f.
                return Float.parseFloat(text);
            } catch (Throwable ignored) {
                return defaultValue;
            }
        } else {
            return ((Number) ipChange.ipc$dispatch("86205bd9", new Object[]{text, new Float(defaultValue)})).floatValue();
        }
    }

    public static int getInt(String text, int defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // For example, getInt("12a", 7) returns 7, and getInt(" 12", 7) also returns 7,
                // because parseInt does not trim spaces.
                return Integer.parseInt(text);
            } catch (Throwable ignored) {
                return defaultValue;
            }
        } else {
            return ((Number) ipChange.ipc$dispatch("235381ac", new Object[]{text, new Integer(defaultValue)})).intValue();
        }
    }

}
