/*
 * Renders text into ARGB_8888 bitmaps with one shared Paint and measures text size. Each call
 * changes or reads that Paint, so the Bitmap-returning drawText draws with whatever color, size
 * and alignment the last configuring call left.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public class CanvasUtil {
    private Paint paint = new Paint();

    @Keep
    public CanvasUtil() {

    }

    @Keep
    public void drawText(String s, int textSize, int w, int h, ByteBuffer buffer) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        //Create a Bitmap with the text and copy its pixels into the given buffer
        Bitmap textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        // Drawing at y equal to -ascent places the top of the ascent at row 0.
        canvas.drawText(s, 0, (-fmi.ascent), paint);
        canvas.save();

        textBitmap.copyPixelsToBuffer(buffer);
        // The bitmap is recycled after the copy, so only the buffer holds the result.
        textBitmap.recycle();
    }

    @Keep
    public Bitmap drawText(String s, int w, int h) {
        // A zero or negative size returns null instead of creating a bitmap.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        //Create a Bitmap with the text
        Bitmap textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawText(s, 0, (-fmi.ascent), paint);
        canvas.save();

        // The caller owns the returned bitmap.
        return textBitmap;
    }

    @Keep
    public void getTextSize(int textSize, String text, int[] rect) {
        if (TextUtils.isEmpty(text)){
            return;
        }
        Rect bounds = new Rect();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        paint.getTextBounds(text, 0, text.length(), bounds);

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        bounds.top = 0;
        bounds.bottom = fmi.bottom - fmi.top;
        // Width adds the left offset on both sides: a left of 2 and a width of 50 give 54. Height
        // is the full font line, bottom minus top, because top is reset to 0.
        rect[0] = bounds.width() + bounds.left * 2;
        rect[1] = bounds.height();
    }
}
