/*
 * Builds background drawables in code: filled round rects as ShapeDrawables, an outline as a
 * GradientDrawable, and a pressed state list made from two round rects. Each call returns a new
 * drawable.
 */
package com.taobao.taopai.container.edit.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * Backgrounds drawn in code: round rects, outlines and pressed states.
 */
public class DrawableBgUtils {

    public static ShapeDrawable getRoundRect(float radius, int color) {
        return getRoundRectShapeDrawable(radius, color);
    }

    /** A filled rect whose corners (top left, top right, bottom right, bottom left) have their own radius. */
    public static ShapeDrawable getRoundRect(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        // RoundRectShape takes eight values, an x and a y radius for each corner going clockwise
        // from top left, so each corner's radius appears twice.
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static ShapeDrawable getRoundRectShapeDrawable(float radius, int color) {
        float[] radii = new float[8];
        // All eight radii are equal; a radius of 0 gives square corners.
        Arrays.fill(radii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * An outline of strokeWidth in color, transparent inside.
     */
    public static GradientDrawable getStrokeRectBg(float radius, int strokeWidth, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    /**
     * A round rect in color that darkens while pressed.
     */
    public static Drawable getClickableRoundRectDrawable(float radius, int color) {
        // Each channel is cut to four fifths with integer division, and alpha is kept. For
        // example, red 100, green 200, blue 255 becomes 80, 160, 204.
        int pressed = Color.argb(Color.alpha(color),
                Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty state matches
        // everything, so the pressed state must be added before it.
        states.addState(new int[]{android.R.attr.state_pressed}, getRoundRect(radius, pressed));
        states.addState(new int[]{}, getRoundRect(radius, color));
        return states;
    }
}
