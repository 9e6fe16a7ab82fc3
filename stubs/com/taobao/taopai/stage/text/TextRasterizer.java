// Stand-in for the renderer's text rasterizer: draws one line of text into a bitmap with android.graphics.
package com.taobao.taopai.stage.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.taobao.taopai.stage.Typefaces;

public class TextRasterizer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The text in one line at the given size (pixels), color and typeface id; null for empty text.
     */
    public Bitmap getTextLine(String text, float size, int color, int typefaceId) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Typeface typeface = Typefaces.getBuiltin(typefaceId);
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        paint.setTextSize(size > 0 ? size : 24);
        paint.setColor(color);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
