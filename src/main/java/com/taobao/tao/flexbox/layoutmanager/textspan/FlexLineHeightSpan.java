/*
 * Forces a line to a fixed height by rewriting the line's font metrics. The height is given in
 * unscaled units and is multiplied by the paint's density when a paint is passed. Short lines are
 * extended upward, while tall lines are trimmed using the measured height of capital letters so
 * the glyphs stay visible.
 */
package com.taobao.tao.flexbox.layoutmanager.textspan;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

public class FlexLineHeightSpan implements LineHeightSpan.WithDensity {
    private int mSize;
    /**
     * Computed lazily from a default Paint at text size 100 and then reused by all instances; 0
     * means not yet measured.
     */
    private static float cachedAscentRatio;

    public FlexLineHeightSpan(int i) {
        this.mSize = i;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
    }


    @Override
    public void chooseHeight(java.lang.CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint) {
        int size = mSize;
        if (paint!= null){
            // The compound assignment truncates the scaled float back to an int.
            size *= paint.density;
        }

        int need = size;
        if (fm.bottom - fm.top < need) {
            fm.top = fm.bottom - need;
            fm.ascent = fm.ascent - need;
        } else {

            /*
             * Calculate the ascent ratio of the font
             */
            if (cachedAscentRatio == 0) {
                Paint measurePaint = new Paint();
                measurePaint.setTextSize(100);
                Rect bounds = new Rect();
                measurePaint.getTextBounds("ABCDEFG", 0, 7, bounds);
                cachedAscentRatio = (float) bounds.top / measurePaint.ascent();
            }

            /*
             * Calculate overflow of ascent when sized to minimum descent height
             */
            int improvedAscentOverflow = (int) Math.ceil(-fm.top * cachedAscentRatio);

            // Both bottom and descent overflow since they are the same size
            int descentOverflow = need - fm.descent;

            if (descentOverflow < improvedAscentOverflow) {
                if (need >= improvedAscentOverflow) {
                    fm.ascent = -improvedAscentOverflow;

                    fm.descent = fm.ascent + need;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;

                } else {
                    fm.ascent = -need;
                    fm.descent = 0;
                    fm.top = fm.ascent;
                    fm.bottom = 0;
                }

                return;
            }
            fm.top = fm.bottom - need;
            fm.ascent = fm.descent - need;
        }
    }
}
