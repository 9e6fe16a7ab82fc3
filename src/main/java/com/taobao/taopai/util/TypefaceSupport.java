package com.taobao.taopai.util;

import android.graphics.Typeface;

/**
 * Typefaces that the taopai views use.
 */
public class TypefaceSupport {

    /** A fixed-width face, for counters and times that must not jump as digits change. */
    public static Typeface getMonospaceTypeface() {
        return Typeface.MONOSPACE;
    }
}
