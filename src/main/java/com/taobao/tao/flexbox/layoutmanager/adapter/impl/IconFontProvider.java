/*
 * Supplies a typeface loaded from a font file bundled in the app's assets.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.content.Context;
import android.graphics.Typeface;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.TypefaceProvider;

public class IconFontProvider implements TypefaceProvider {
    @Override
    public Typeface loadTypeface(Context context) {
        // A new Typeface is created on each call, with no caching here.
        return Typeface.createFromAsset(context.getAssets(), "uik_iconfont.ttf");
    }
}
