/*
 * A text view whose typeface comes from IconFontHelper: the typeface is fetched and applied on
 * attach with font padding turned off, then cleared and released on detach.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tao.flexbox.layoutmanager.uikit.font.IconFontHelper;

public class TIconFontTextView extends AppCompatTextView {
    public TIconFontTextView(Context context) {
        super(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Typeface getTypeface() {
        // Returns the helper's typeface on every call rather than the one stored by setTypeface.
        return IconFontHelper.obtainTypeface(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(IconFontHelper.obtainTypeface(this));
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the view's own typeface before asking the helper to release it for this view, and
        // both steps happen before super detaches.
        setTypeface(null);
        IconFontHelper.releaseTypeface(this);
        super.onDetachedFromWindow();
    }
}
