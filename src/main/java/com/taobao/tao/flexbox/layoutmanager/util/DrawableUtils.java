package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.taobao.tao.flexbox.layoutmanager.animation.sharedelement.SharedElementManager;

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

    /**
     * What the shared view of this transition name shows on the page that opened this one, or
     * null; a drawable of its own (sharing the image) when copy is true.
     */
    public static Drawable getTransitionDrawable(String transitionName, boolean copy) {
        View view = SharedElementManager.findSharedView(transitionName);
        if (!(view instanceof ImageView)) {
            return null;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable == null || !copy || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable();
    }
}
