package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

/**
 * Makes the drawables and layout nodes that the engine's views use.
 */
public class DrawableUtils {
    public static GradientDrawable newGradientDrawable() {
        return new GradientDrawable();
    }

    public static ColorDrawable newColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /** Drawables are not cached across pages, so there is nothing to drop. */
    public static void clearDrawableCache(Context context) {
    }

    public static YogaNode acquireYogaNode() {
        return YogaNodeFactory.create();
    }

    public static void releaseYogaNode(YogaNode node) {
        if (node != null) {
            node.reset();
        }
    }
}
