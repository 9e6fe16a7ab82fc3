/*
 * Builds view backgrounds from colors, corner radii and strokes: linear GradientDrawables running
 * left to right or top to bottom, filled RoundRectShape ShapeDrawables, and StateListDrawables
 * that switch to a pressed look. Solid variants reuse the gradient builders with the same color
 * given twice. Pressed variants derive their color by keeping the RGB and scaling alpha to 60%.
 * Each call returns a new drawable.
 */
package com.taobao.tixel.pifoundation.util.style;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableFactory {

    public static GradientDrawable createStrokedGradient(int[] colors, int radius,
        int strokeWidth, int color) {
        // Starts from the left-to-right gradient with one radius for all corners, then adds a
        // border of the given width and color.
        GradientDrawable gradient = createRoundedGradientLeftRight(colors, radius);
        gradient.setStroke(strokeWidth, color);
        return gradient;
    }

    public static GradientDrawable createGradient(int[] colors, float[] radii) {
        // The direction defaults to left to right.
        return createOrientedGradient(colors, radii, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static GradientDrawable createOrientedGradient(int[] colors, float[] radii,
        GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // setCornerRadii expects eight values, an x and a y radius for each corner, starting
        // top-left and going clockwise.
        gradientDrawable.setColors(colors);
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    public static GradientDrawable createSolidGradient(int color, float[] radii) {
        // A linear gradient takes at least two colors, so the one color is doubled to give a flat
        // fill.
        return createGradient(new int[] {color, color}, radii);
    }

    public static GradientDrawable createRoundedGradientLeftRight(int[] colors, int r) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        // One radius rounds all four corners alike, unlike the per-corner radii array of the other
        // builders.
        gd.setCornerRadius(r);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gd;
    }

    public static GradientDrawable createRadiiGradientTopBottom(int[] colors, float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadii(radii);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return gd;
    }

    public static GradientDrawable createSolidRoundedGradient(int color,
        int r) {
        int[] gradColors = new int[] {color, color};
        return createRoundedGradientLeftRight(gradColors, r);
    }

    public static GradientDrawable createRoundedGradientTopBottom(int[] colors,
        int r) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setCornerRadius(r);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return gd;
    }

    public static StateListDrawable getClickableRoundRectDrawable(int cornerRadius, int color) {
        // The pressed color keeps red, green and blue and cuts alpha to 60%, truncated: alpha 255
        // gives 153, alpha 128 gives 76, and a transparent color stays at 0.
        int pressedColor = Color.argb((int) (Color.alpha(color) * 0.6),
            Color.red(color), Color.green(color), Color.blue(color));
        return getClickableRoundRectDrawable(cornerRadius, color, pressedColor);
    }

    public static StateListDrawable getClickableRoundRectDrawable(int cornerRadius, int color, int pressedColor) {
        ShapeDrawable pressedDrawable = getRoundRectShapeDrawable(cornerRadius, pressedColor);
        ShapeDrawable noramlDrawable = getRoundRectShapeDrawable(cornerRadius, color);
        StateListDrawable stateList = new StateListDrawable();
        // Order matters here. The list uses the first state set that matches, and the empty set
        // matches any state, so the empty set must come after the pressed entry.
        stateList.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[] {}, noramlDrawable);
        return stateList;
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int radius, int color) {
        return getRoundRectShapeDrawable(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int leftTopCornerRadius, int
        rightTopCornerRadius, int rightBottomCornerRadius, int leftBottomCornerRadius, int color) {
        // Each corner's radius serves as both its x and its y radius, in the order top-left,
        // top-right, bottom-right, bottom-left.
        float[] defRadii = new float[]{
            leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius,
            rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius
        };
        // A null inner rect and null inner radii give a solid shape with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(defRadii, null, null);
        ShapeDrawable filledRoundRectDrawable = new ShapeDrawable();
        filledRoundRectDrawable.setShape(roundRectShape);
        // The paint color fills the whole shape.
        filledRoundRectDrawable.getPaint().setColor(color);
        return filledRoundRectDrawable;
    }

    public static GradientDrawable getStrokeRectBg(int cornerRadius, int strokeWidth,int strokeColor) {
        // Only the corners, shape and border are set; no fill color is given.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setStroke(strokeWidth, strokeColor);
        return bg;
    }
    //圆角矩形按钮
    public static StateListDrawable createRoundRectButtonDrawable(int cornerRadius, int backgroundColor, int strokeWidth,int strokeColor) {
        // Normal state: fill with the background color plus the border.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setColor(backgroundColor);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setStroke(strokeWidth, strokeColor);

        GradientDrawable bgPre = new GradientDrawable();
        bgPre.setCornerRadius(cornerRadius);
        bgPre.setShape(GradientDrawable.RECTANGLE);
        bgPre.setStroke(strokeWidth, strokeColor);
        // The pressed copy keeps the same border but fills with the background at 60% alpha; for
        // example, alpha 200 becomes 120.
        int pressedColor = Color.argb((int) (Color.alpha(backgroundColor) * 0.6),
            Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        bgPre.setColor(pressedColor);

        StateListDrawable stateList = new StateListDrawable();
        // The pressed entry goes first for the same first-match reason as in the clickable round
        // rectangle.
        stateList.addState(new int[] {android.R.attr.state_pressed}, bgPre);
        stateList.addState(new int[] {}, bg);

        return stateList;
    }
}
