/*
 * Turns loosely typed page values into Android colour ints, Gravity flags, TruncateAt values and
 * Typeface styles. Every colour entry point ends in parseColor(String), which never throws and
 * returns NO_COLOR for input it cannot read. The overloads that take a colour type then pass the
 * parsed int through adapt, so the host's helper only ever sees an already parsed colour.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;

/**
 * Parses the colours, gravities and text styles of a page description. A colour is "#rgb",
 * "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)", a colour name, or a number. The calls
 * that take a colour type (0 text, 1 tint, 2 background) let the host's view helper adapt the
 * colour to its theme.
 */
public class ColorUtil {
    /** What an unreadable colour gives: transparent. */
    public static final int NO_COLOR = Color.TRANSPARENT;

    /**
     * A Number is taken as a packed ARGB int through intValue, so a Long 0xFFFF0000 keeps its low
     * 32 bits and gives opaque red. A digit string such as "255" is not a number here: it reaches
     * Color.parseColor, which rejects it, so it comes back as NO_COLOR.
     */
    public static int parseColor(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? NO_COLOR : parseColor(value.toString());
    }

    public static int parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return NO_COLOR;
        }
        String v = value.trim();
        try {
            if (v.startsWith("#")) {
                // The short form doubles each digit, so "#f0a" becomes "#ff00aa". Every other
                // length goes straight to Color.parseColor, which takes six or eight digits and
                // throws otherwise.
                if (v.length() == 4) {
                    // #rgb
                    char r = v.charAt(1), g = v.charAt(2), b = v.charAt(3);
                    return Color.parseColor("#" + r + r + g + g + b + b);
                }
                return Color.parseColor(v);
            }
            // This also matches "rgba". A missing parenthesis or fewer than three parts makes
            // substring or the array index throw, and the catch turns that into NO_COLOR.
            if (v.startsWith("rgb")) {
                int open = v.indexOf('('), close = v.indexOf(')');
                String[] parts = v.substring(open + 1, close).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                // Alpha is a 0 to 1 fraction scaled to 0 to 255 and rounded: "rgba(255,0,0,0.5)"
                // gives round(127.5) = 128, while plain rgb is opaque.
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if ("transparent".equalsIgnoreCase(v)) {
                return Color.TRANSPARENT;
            }
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return NO_COLOR;
        }
    }

    public static int parseColor(Context context, int colorType, Object value) {
        return adapt(colorType, parseColor(value));
    }

    public static int parseColor(Context context, int colorType, String value) {
        return adapt(colorType, parseColor(value));
    }

    public static int parseDefaultColor(Context context, int colorType, String value) {
        return adapt(colorType, parseColor(value));
    }

    /** The scheme and owner name the theme the colour belongs to; the host's helper resolves it. */
    public static int parseThemedColor(Context context, int colorType, Object value, String scheme, Object owner) {
        return adapt(colorType, parseColor(value));
    }

    /**
     * With no helper registered, the parsed colour is returned unchanged.
     */
    private static int adapt(int colorType, int color) {
        ViewHelper helper = AdapterHub.getInstance().getViewHelper();
        return helper != null ? helper.calcSize(colorType, color) : color;
    }

    /** "left"/"start", "center", "right"/"end"; unknown values give centre-vertical start. */
    public static int parseGravity(String value) {
        if (value == null) {
            return Gravity.START | Gravity.CENTER_VERTICAL;
        }
        // Matching is exact after trimming, so "Center" and "left" both fall to the default;
        // "center" centres on both axes.
        switch (value.trim()) {
            case "center":
                return Gravity.CENTER;
            case "right":
            case "end":
                return Gravity.END | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.START | Gravity.CENTER_VERTICAL;
        }
    }

    public static TextUtils.TruncateAt parseEllipsize(String value) {
        if (value == null) {
            return TextUtils.TruncateAt.END;
        }
        switch (value.trim()) {
            case "start":
            case "head":
                return TextUtils.TruncateAt.START;
            case "middle":
                return TextUtils.TruncateAt.MIDDLE;
            case "marquee":
                return TextUtils.TruncateAt.MARQUEE;
            // A null result, which TextView.setEllipsize takes as no truncation, comes only from
            // "none"; null input and unknown words truncate at the end.
            case "none":
                return null;
            default:
                return TextUtils.TruncateAt.END;
        }
    }

    /** 0 top, 1 middle, 2 bottom. */
    public static int parseVerticalAlign(String value) {
        // The value is neither trimmed nor case-folded, so " middle" and null both give 0, top.
        if ("middle".equals(value) || "center".equals(value)) {
            return 1;
        }
        if ("bottom".equals(value)) {
            return 2;
        }
        return 0;
    }

    public static int parseTextStyle(String value) {
        if (value == null) {
            return Typeface.NORMAL;
        }
        String v = value.trim();
        // These are substring tests: "bold italic" and "italic-bold" both give BOLD_ITALIC, and
        // any word containing "bold" counts as bold.
        boolean bold = v.contains("bold");
        boolean italic = v.contains("italic");
        if (bold && italic) {
            return Typeface.BOLD_ITALIC;
        }
        return bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
    }
}
