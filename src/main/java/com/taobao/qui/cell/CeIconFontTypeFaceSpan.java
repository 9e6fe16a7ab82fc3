package com.taobao.qui.cell;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its range with the given typeface (the icon font); a null typeface keeps the text's own.
 */
public class CeIconFontTypeFaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CeIconFontTypeFaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
