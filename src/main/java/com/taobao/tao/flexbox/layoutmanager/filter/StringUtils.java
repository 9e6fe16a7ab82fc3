/*
 * String helpers for page expressions. The first parameter is turned into a string, with null
 * becoming "", so every filter works on a string. Indexes come through LayoutUtils.getInt and are
 * clamped rather than throwing.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import java.util.List;

/**
 * The "string" filters of page expressions (length, substr, trim, trimAll, upper, lower, replace,
 * contains, concat), and the text trims that text attributes use.
 */
public class StringUtils {
    /** Removes every whitespace character. */
    public static String trimAll(String s) {
        // \s without flags matches only ASCII whitespace (space, tab, newline, vertical tab, form
        // feed, carriage return), so a non-breaking space survives.
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static Object handleFilter(String name, List params) {
        Object a = Utils.arg(params, 0);
        // Because null becomes "", length of a missing value is 0, not an error.
        String s = a == null ? "" : a.toString();
        switch (name) {
            case "length":
                return s.length();
            case "substr": {
                // Example: "hello" with substr(1, 3) gives from 1 and to 4, so "ell". substr(3,
                // 10) clamps to 5 and gives "lo". A start at or past the end gives "", and a
                // negative length counts as 0.
                int from = Math.max(0, com.taobao.tao.flexbox.layoutmanager.LayoutUtils.getInt(Utils.arg(params, 1), 0));
                int len = com.taobao.tao.flexbox.layoutmanager.LayoutUtils.getInt(Utils.arg(params, 2), s.length());
                int to = Math.min(s.length(), from + Math.max(0, len));
                return from < to ? s.substring(from, to) : "";
            }
            case "trim":
                return s.trim();
            case "trimAll":
                return trimAll(s);
            case "upper":
                // toUpperCase and toLowerCase use the default locale.
                return s.toUpperCase();
            case "lower":
                return s.toLowerCase();
            case "replace": {
                // Replaces every literal occurrence, with no regex. A missing replacement deletes
                // the matches, and a missing search string returns the text unchanged.
                Object from = Utils.arg(params, 1), to = Utils.arg(params, 2);
                return from == null ? s : s.replace(from.toString(), to == null ? "" : to.toString());
            }
            case "contains": {
                Object part = Utils.arg(params, 1);
                return part != null && s.contains(part.toString());
            }
            case "concat": {
                StringBuilder sb = new StringBuilder();
                if (params != null) {
                    // Concatenates every parameter, the first included, and skips nulls.
                    for (Object o : params) {
                        if (o != null) {
                            sb.append(o);
                        }
                    }
                }
                return sb.toString();
            }
            default:
                return "";
        }
    }
}
