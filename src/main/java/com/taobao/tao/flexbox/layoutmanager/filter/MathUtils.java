/*
 * Math helpers for page expressions. The first two parameters are read as floats, with 0 for
 * missing or unreadable values.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.List;

/**
 * The "math" filters of page expressions: max, min, abs, round, floor, ceil.
 */
public class MathUtils {
    public static Object handleFilter(String name, List params) {
        // Both operands are read before the switch, even for one-argument names like abs.
        float a = LayoutUtils.getFloat(Utils.arg(params, 0), 0f);
        float b = LayoutUtils.getFloat(Utils.arg(params, 1), 0f);
        switch (name) {
            case "max":
                return Math.max(a, b);
            case "min":
                return Math.min(a, b);
            case "abs":
                return Math.abs(a);
            case "round":
                // Math.round on a float returns an int and rounds halves up: 2.5 gives 3 and -2.5
                // gives -2. floor(-1.5) gives -2.
                return Math.round(a);
            case "floor":
                return (int) Math.floor(a);
            case "ceil":
                return (int) Math.ceil(a);
            default:
                return "";
        }
    }
}
