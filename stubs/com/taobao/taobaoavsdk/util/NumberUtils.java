// Stand-in for the media SDK's number parsing helper.
package com.taobao.taobaoavsdk.util;

/** Parses numbers from configuration text; text that is no number reads as 0. */
public class NumberUtils {
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
