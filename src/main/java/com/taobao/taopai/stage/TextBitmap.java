package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextRasterizer;

/**
 * A text of the picture drawn into a bitmap, for renderers that take bitmaps; the layout gives the
 * box the text is placed in.
 */
public class TextBitmap {
    private final TextRasterizer rasterizer;
    private String text;
    private float fontSize;
    private int textColor;
    private int typeface;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public TextBitmap(TextRasterizer rasterizer) {
        this.rasterizer = rasterizer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextStyle(float fontSize, int textColor, int typeface) {
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    public void setLayout(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The text at its font size, scaled to the layout box when one is set.
     */
    public Bitmap getBitmap() {
        Bitmap line = rasterizer.getTextLine(text, fontSize, textColor, typeface);
        int width = Math.round(right - left);
        int height = Math.round(bottom - top);
        if (line == null || width <= 0 || height <= 0) {
            return line;
        }
        return Bitmap.createScaledBitmap(line, width, height, true);
    }
}
