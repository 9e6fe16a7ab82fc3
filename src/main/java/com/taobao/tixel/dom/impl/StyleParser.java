/*
 * Converts between style strings or paint objects and Android values: colors from paints, ARGB hex
 * text, font weights and text alignment.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.taobao.tixel.dom.node.ColorNode;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.util.Locale;

public class StyleParser {

    @ColorInt
    public static int colorOf(Paint2D p) {
        return colorOf(p, 0);
    }

    @ColorInt
    public static int colorOf(Paint2D p, @ColorInt int defaultColor) {
        if (p instanceof ColorNode) {
            return ((ColorNode)p).getColor();
        }
        return defaultColor;
    }

    public static String toArgbString(@ColorInt int color) {
        // Prints the int as eight unsigned hex digits, for example 0xff000000 becomes #ff000000.
        return String.format(Locale.ROOT,  "#%08x", color);
    }

    /**
     * Keywords map to 400 and 700; any other text must be a decimal integer, or Integer.parseInt
     * throws NumberFormatException.
     */
    public static int parseFontWeight(String value) {
        switch (value) {
            case "normal":
                return 400;
            case "bold":
                return 700;
            default:
                return Integer.parseInt(value);
        }
    }

    public static Paint.Align parseAlign(String value) {
        // Locale.ROOT makes names such as right match the enum in every locale. Unknown names
        // throw IllegalArgumentException from valueOf.
        return Paint.Align.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
