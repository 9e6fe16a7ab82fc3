/*
 * Declares a context-based source of Typeface objects; IconFontProvider implements it.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.graphics.Typeface;

public interface TypefaceProvider {
    Typeface loadTypeface(Context context);
}
