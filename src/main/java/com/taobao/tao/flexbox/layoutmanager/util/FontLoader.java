package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Typefaces of text: the icon font (the app's asset "tnode_iconfont.ttf" when present), a family
 * from the assets' "fonts/" folder or the platform, with bold and italic applied.
 */
public class FontLoader {
    private static Typeface iconTypeface;
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    /** The icon font; the default typeface when the app has none. */
    public static synchronized Typeface getTypeface(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "tnode_iconfont.ttf");
            } catch (RuntimeException e) {
                iconTypeface = Typeface.DEFAULT;
            }
        }
        return iconTypeface;
    }

    public static synchronized Typeface loadTypeface(Context context, String family, String style, boolean isIcon, boolean bold) {
        if (isIcon) {
            return getTypeface(context);
        }
        int flags = (bold || (style != null && style.contains("bold")) ? Typeface.BOLD : 0)
                | (style != null && style.contains("italic") ? Typeface.ITALIC : 0);
        if (TextUtils.isEmpty(family)) {
            return flags == 0 ? null : Typeface.defaultFromStyle(flags);
        }
        String key = family + "/" + flags;
        Typeface t = cache.get(key);
        if (t == null) {
            Typeface base;
            try {
                base = Typeface.createFromAsset(context.getAssets(), "fonts/" + family + ".ttf");
            } catch (RuntimeException e) {
                base = Typeface.create(family, Typeface.NORMAL);
            }
            t = Typeface.create(base, flags);
            cache.put(key, t);
        }
        return t;
    }
}
