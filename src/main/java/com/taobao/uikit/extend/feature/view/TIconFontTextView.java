/*
 * Every constructor applies one icon typeface shared by all instances. It is loaded from the
 * application's assets on first use and cached in static fields. Font padding is turned off
 * whether or not the font loaded.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.uikit.feature.view.TTextView;

/**
 * A text view whose characters are icons: it uses the kit's icon font from the app assets
 * (uik_iconfont.ttf). Without that font the text shows in the normal typeface.
 */
public class TIconFontTextView extends TTextView {
    private static final String FONT_PATH = "uik_iconfont.ttf";
    private static Typeface sIconFont;
    /**
     * Set before the load is tried, so a failed load is never retried and later views keep their
     * default typeface.
     */
    private static boolean sLoaded;

    public TIconFontTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont(context);
    }

    private void applyIconFont(Context context) {
        Typeface font = iconFont(context);
        if (font != null) {
            setTypeface(font);
        }
        setIncludeFontPadding(false);
    }

    /**
     * synchronized keeps the check and the load of the static fields atomic across threads.
     */
    private static synchronized Typeface iconFont(Context context) {
        if (!sLoaded) {
            sLoaded = true;
            try {
                sIconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                Log.w("TIconFontTextView", "icon font not found in assets: " + FONT_PATH);
            }
        }
        return sIconFont;
    }
}
