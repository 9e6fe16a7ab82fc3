package com.taobao.taopai.stage.guide;

import android.graphics.Color;
import android.text.TextUtils;

/** Parsing helpers for the values of a {@link GuideContentBean}. */
public final class GuideParseUtils {

    private GuideParseUtils() {
    }

    /**
     * @return the decimal value of {@code value}, or {@code defaultValue} when it is empty or not a number
     */
    public static float convertScaleFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the color {@code value} names, white when it is empty or cannot be parsed
     */
    public static int parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
