/*
 * Builds rounded-rectangle backgrounds as new drawables on each call: solid ShapeDrawables,
 * GradientDrawables with linear gradients or strokes, and StateListDrawables that swap in a
 * lighter version while pressed. The pressed variants derive their color by keeping RGB and
 * scaling alpha to 60%. Several helpers simply delegate: createRoundDrawable goes through
 * createSolidRoundRect to createGradientWithRadius, and the clickable variants reuse
 * getRoundRectShapeDrawable for each state.
 */
package com.taobao.tixel.util.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableUtils {

    /**
     * Uses the same radius for all four corners.
     */
    public static ShapeDrawable getRoundRectShapeDrawable(
        int smallRadius, int color) {
        return getRoundRectShapeDrawable(smallRadius,
            smallRadius,
            smallRadius,
            smallRadius,
            color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(
        int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius, int color) {

        // Each corner takes two slots, an x and a y radius, both set to the same value so the
        // corner is a circular arc; the slots are filled in parameter order.
        float[] l = new float[8];
        l[0] = l[1] = topLeftRadius;
        l[2] = l[3] = topRightRadius;
        l[4] = l[5] = bottomLeftRadius;
        l[6] = l[7] = bottomRightRadius;
        // Null inset and inner radii make the shape a filled round rectangle with no hole.
        RoundRectShape rr1 = new RoundRectShape(l, null, null);

        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(rr1);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static StateListDrawable getClickableRoundRectDrawable(
            int radius, int color) {
        // Only alpha changes: an opaque color with alpha 255 becomes alpha 153 (255 * 0.6), and
        // alpha 100 becomes 60.
        int semiTransparentColor = Color.argb(
            (int)(Color.alpha(color) * .6),
            Color.red(color),
            Color.green(color),
            Color.blue(color));
        return getClickableRoundRectDrawable(radius,
            color,
            semiTransparentColor);
    }

    public static StateListDrawable getClickableRoundRectDrawable(
        int radius, int color, int pressedColor) {
        ShapeDrawable pressedState = getRoundRectShapeDrawable(radius, pressedColor);
        ShapeDrawable normalState = getRoundRectShapeDrawable(radius, color);
        StateListDrawable result = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and an empty set matches
        // every state, so the pressed entry must be added before it.
        result.addState(new int[] {android.R.attr.state_pressed},
            pressedState);
        result.addState(new int[] {},
            normalState);
        return result;
    }

    /**
     * Only the pressed state gets a fill, a 60%-alpha copy of fill; the normal state sets no fill
     * color and shows just the stroke.
     */
    public static StateListDrawable createStrokeStateDrawable(int radius, int fill, int strokeWidth, int stroke) {
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setStroke(strokeWidth, stroke);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setStroke(strokeWidth, stroke);
        int semiTransparentColor = Color.argb(
            (int)(Color.alpha(fill) * .6),
            Color.red(fill),
            Color.green(fill),
            Color.blue(fill));
        pressed.setColor(semiTransparentColor);
        StateListDrawable color = new StateListDrawable();
        color.addState(
                new int[]{android.R.attr.state_pressed}
                , pressed);
        color.addState(new int[]{}, normal);
        return color;
    }



    /**
     * Left-to-right linear gradient across the colors, with one radius for all corners.
     */
    public static GradientDrawable getFullRectBgHorizontal(
        int colors[], int smallRadius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadius(smallRadius);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gd;
    }

    /**
     * Same as the horizontal builder but the gradient runs top to bottom.
     */
    public static GradientDrawable createVerticalGradient(
        int colors[], int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadius(radius);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return gd;
    }

    /**
     * Passing the same color twice makes the gradient render as a solid fill.
     */
    public static GradientDrawable createSolidRoundRect(int color, int radii) {
        return createGradientWithRadius(new int[] {color, color},
            radii);
    }

    /**
     * Sets only a stroke and no fill color.
     */
    public static GradientDrawable
    getStrokeRectBg(int rectRadius, int stroke, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(rectRadius);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(stroke, color);
        return gd;
    }

    /**
     * radii holds eight values, an x/y pair per corner, as GradientDrawable.setCornerRadii
     * expects.
     */
    public static GradientDrawable createSolidRadiusDrawable(int color, float[] radii) {
        return createGradientWithRadii(new int[] {color, color}, radii);
    }

    public static GradientDrawable createGradientWithRadius(int colors[], int radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadius(radii);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gd;
    }

    public static GradientDrawable createGradientWithRadii(int colors[], float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadii(radii);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gd;
    }

    /**
     * The stroke is drawn around the left-to-right gradient built by createGradientWithRadius.
     */
    public static GradientDrawable createStrokedGradient(int colors[], int radii,
        int width, int strokeColor) {
        GradientDrawable drawable = createGradientWithRadius(colors, radii);
        drawable.setStroke(width, strokeColor);
        return drawable;
    }


    public static GradientDrawable createRoundDrawable(int color, int radius) {
        return createSolidRoundRect(color, radius);
    }

    /**
     * Unlike getStrokeRectBg, this also sets a solid fill under the stroke.
     */
    public static GradientDrawable createRoundStrokeDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(fillColor);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
