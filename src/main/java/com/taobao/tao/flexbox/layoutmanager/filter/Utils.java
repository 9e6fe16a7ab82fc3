/*
 * General helpers for page expressions. arg and isEmpty are shared by the other filter classes in
 * this package; arg returns null for any missing position, so filters never index past the list.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The "utils" filters of page expressions: isEmpty, notEmpty, default, equals, toJson, parseJson.
 */
public class Utils {
    /**
     * Numbers compare by double value, so 1 equals 1.0. Otherwise it falls back to equals, then to
     * equal strings, so the number 1 equals "1" but not "1.0".
     */
    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b) || a.toString().equals(b.toString());
    }

    /**
     * Null params or a short list give null, which callers treat as absent.
     */
    static Object arg(List params, int i) {
        return params != null && params.size() > i ? params.get(i) : null;
    }

    /**
     * Only null, "", and empty collections and maps count as empty; " ", 0 and false do not.
     */
    static boolean isEmpty(Object o) {
        return o == null || (o instanceof String && ((String) o).isEmpty())
                || (o instanceof Collection && ((Collection) o).isEmpty()) || (o instanceof Map && ((Map) o).isEmpty());
    }

    public static Object handleFilter(String name, List params) {
        Object a = arg(params, 0);
        switch (name) {
            case "isEmpty":
                return isEmpty(a);
            case "notEmpty":
                return !isEmpty(a);
            case "default":
                // Returns the fallback, or null when none is given, for any empty value.
                return isEmpty(a) ? arg(params, 1) : a;
            case "equals":
                return isEqual(a, arg(params, 1));
            case "toJson":
                return JSON.toJSONString(a);
            case "parseJson":
                // Non-string values pass through unparsed.
                return a instanceof String ? JSON.parse((String) a) : a;
            default:
                return "";
        }
    }
}
