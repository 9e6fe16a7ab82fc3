package com.taobao.android.ugcvision.template.util;

import android.graphics.Paint;

/**
 * Shortens a text to a pixel width for drawing on a canvas.
 */
public class TextEllipsizeUtils {
    private static final String ELLIPSIS = "…";

    /**
     * Returns the text itself when it fits, else its longest head that fits with "…" after it
     * (just "…" when nothing does). Null gives "".
     */
    public static String ellipsize(Paint paint, String text, float maxWidth) {
        if (text == null) {
            return "";
        }
        if (paint.measureText(text) <= maxWidth) {
            return text;
        }
        for (int end = text.length() - 1; end > 0; end--) {
            String head = text.substring(0, end) + ELLIPSIS;
            if (paint.measureText(head) <= maxWidth) {
                return head;
            }
        }
        return ELLIPSIS;
    }
}
