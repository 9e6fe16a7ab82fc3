package com.taobao.tixel.util.ui;

import android.graphics.drawable.GradientDrawable;

import com.taobao.tixel.util.drawable.DrawableUtils;

/**
 * Background drawables: those of {@link DrawableUtils} and the filled rounded rectangle.
 */
public class DrawableBgUtil extends DrawableUtils {

    /** A rectangle filled with color, all corners rounded by radius pixels. */
    public static GradientDrawable getFullRectBg(int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(radius);
        return gd;
    }

    /** As {@link #getFullRectBg(int, float)}, for a radius in whole pixels. */
    public static GradientDrawable getFullRectBg(int color, int radius) {
        return getFullRectBg(color, (float) radius);
    }

    /** A rectangle filled with color; radii as for GradientDrawable.setCornerRadii. */
    public static GradientDrawable getFullRectBg(int color, float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadii(radii);
        return gd;
    }

    /** A rectangle filled with the colors as a gradient, all corners rounded by radius pixels. */
    public static GradientDrawable getFullRectBg(int[] colors, int radius) {
        return createGradientWithRadius(colors, radius);
    }
}
