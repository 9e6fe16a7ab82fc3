/*
 * Array helpers for page expressions; the first parameter must be a List, and any other value
 * makes "length" give 0 and every other name give an empty string. Indexes come through
 * LayoutUtils.getInt, and results out of range turn into an empty string or an empty JSONArray
 * instead of throwing.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * The "array" filters of page expressions: length, get, slice, join, indexOf, contains.
 */
public class ArrayUtils {
    public static Object handleFilter(String name, List params) {
        Object a = Utils.arg(params, 0);
        List list = a instanceof List ? (List) a : null;
        if (list == null) {
            return "length".equals(name) ? 0 : "";
        }
        switch (name) {
            case "length":
                return list.size();
            case "get": {
                // A missing or unreadable index becomes -1 and so returns "". Example: get on a
                // 3-element list with index 3 also returns "".
                int i = com.taobao.tao.flexbox.layoutmanager.LayoutUtils.getInt(Utils.arg(params, 1), -1);
                return i >= 0 && i < list.size() ? list.get(i) : "";
            }
            case "slice": {
                // Bounds are clamped, not counted from the end. Example: on a 5-element list,
                // slice(2) gives elements 2 to 4, and slice(-3) starts at 0.
                int from = Math.max(0, com.taobao.tao.flexbox.layoutmanager.LayoutUtils.getInt(Utils.arg(params, 1), 0));
                int to = Math.min(list.size(), com.taobao.tao.flexbox.layoutmanager.LayoutUtils.getInt(Utils.arg(params, 2), list.size()));
                return from < to ? new JSONArray(list.subList(from, to)) : new JSONArray();
            }
            case "join": {
                Object sep = Utils.arg(params, 1);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        // The default separator is ","; null elements are appended as "null" by
                        // StringBuilder.
                        sb.append(sep == null ? "," : sep);
                    }
                    sb.append(list.get(i));
                }
                return sb.toString();
            }
            case "indexOf":
                // Uses equals, so the number 1 and the string "1" do not match.
                return list.indexOf(Utils.arg(params, 1));
            case "contains":
                return list.contains(Utils.arg(params, 1));
            default:
                return "";
        }
    }
}
