// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.utils;

import android.graphics.Color;

/** Colours written in page style ("#rgb", "#rrggbb", "rgb(..)", "rgba(..)" or a name). */
public class WXResourceUtils {

    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String c = color.trim();
        try {
            if (c.startsWith("#") && c.length() == 4) {
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
