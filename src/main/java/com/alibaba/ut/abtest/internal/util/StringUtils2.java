/*
 * Turns any value into log text: null becomes "null", and object arrays are shown element by
 * element.
 */
package com.alibaba.ut.abtest.internal.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/** Text forms of values for logs. */
public class StringUtils2 {

    public static String stringify(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Object[]) {
            // Nested arrays print too: {{1, 2}} gives "[[1, 2]]" instead of an identity hash.
            return Arrays.deepToString((Object[]) value);
        }
        if (value instanceof Collection || value instanceof Map) {
            return String.valueOf(value);
        }
        return String.valueOf(value);
    }
}
