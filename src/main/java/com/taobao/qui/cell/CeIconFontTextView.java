/*
 * Centres its text and drops the font's extra top and bottom padding, so an icon glyph sits in the
 * middle of its box.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for icon-font glyphs, centred.
 */
public class CeIconFontTextView extends AppCompatTextView {
    public CeIconFontTextView(Context context) {
        this(context, null);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        setIncludeFontPadding(false);
    }
}
