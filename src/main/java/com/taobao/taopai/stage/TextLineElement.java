package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextRasterizer;

/**
 * A line of text on the stage: the text is drawn into a bitmap that a texture element shows in
 * the layout box.
 */
public class TextLineElement extends TextureElement {
    private final TextBitmap textBitmap;

    public TextLineElement(TextRasterizer rasterizer) {
        this.textBitmap = new TextBitmap(rasterizer);
    }

    public void setText(String text) {
        textBitmap.setText(text);
    }

    public void setTextStyle(float fontSize, int textColor, int typeface) {
        textBitmap.setTextStyle(fontSize, textColor, typeface);
    }

    public void setLayout(float left, float top, float right, float bottom) {
        textBitmap.setLayout(left, top, right, bottom);
        setPosition((left + right) * .5f, (top + bottom) * .5f);
        setSize(right - left, bottom - top);
        Bitmap bitmap = textBitmap.getBitmap();
        setBitmap(bitmap);
    }
}
