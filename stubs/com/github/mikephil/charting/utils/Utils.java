// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

/** Unit and text measuring helpers. */
public class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static FSize calcTextSize(Paint paint, String text) {
        Rect bounds = new Rect();
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), bounds);
        return new FSize(bounds.width(), bounds.height());
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), bounds);
        return bounds.height();
    }

    /** Size of the box around a width x height rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double r = Math.toRadians(degrees);
        float w = (float) (Math.abs(width * Math.cos(r)) + Math.abs(height * Math.sin(r)));
        float h = (float) (Math.abs(width * Math.sin(r)) + Math.abs(height * Math.cos(r)));
        return new FSize(w, h);
    }
}
