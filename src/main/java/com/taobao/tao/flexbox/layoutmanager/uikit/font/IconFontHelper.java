package com.taobao.tao.flexbox.layoutmanager.uikit.font;

import android.graphics.Typeface;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.adapter.impl.IconFontProvider;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shares the icon font among the views that show it: the font is loaded for the first view that
 * asks and let go when the last one releases it. Without the font file the views keep the default
 * typeface.
 */
public class IconFontHelper {
    private static final Set<TextView> users = Collections.newSetFromMap(new WeakHashMap<TextView, Boolean>());
    private static Typeface typeface;

    public static synchronized Typeface obtainTypeface(TextView view) {
        if (typeface == null) {
            try {
                typeface = new IconFontProvider().loadTypeface(view.getContext());
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        users.add(view);
        return typeface;
    }

    public static synchronized void releaseTypeface(TextView view) {
        users.remove(view);
        if (users.isEmpty()) {
            typeface = null;
        }
    }
}
