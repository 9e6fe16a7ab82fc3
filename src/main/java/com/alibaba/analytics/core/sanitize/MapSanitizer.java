/*
 * Builds a new HashMap from a string map, passing each value through stripPattern. A null map
 * gives null, null keys are dropped, and an entry that throws is logged and skipped while the
 * others still go through.
 */
package com.alibaba.analytics.core.sanitize;

import com.alibaba.analytics.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class MapSanitizer {

    /**
     * Compiled once and shared; a Pattern can be used from several threads at once.
     */
    static private Pattern pattern = Pattern.compile("");

    /**
     * 校验并格式化参数
     */
    public static Map<String, String> sanitizeMap(Map<String, String> args) {
        if (args == null) {
            return null;
        }
        Map<String, String> temp = new HashMap<String, String>();
        Set<String> keys = args.keySet();
        Iterator<?> it = keys.iterator();
        if (it != null) {
            while (it.hasNext()) {
                try {
                    String key = (String) it.next();
                    if (key == null) {
                        continue;
                    }
                    String strValue = args.get(key);
                    temp.put(key, sanitizeField(strValue));
                } catch (Throwable e) {
                    Logger.e("[_checkMapFields]", e);
                }
            }
        }
        return temp;
    }

    private static String stripPattern(String mystring) {
        // Null and empty values come back as they are, so a null value stays null in the result
        // map.
        if (mystring == null || "".equals(mystring)) {
            return mystring;
        }

        // Removes every match of the shared pattern from the value.
        String finalstring = (pattern.matcher((CharSequence) mystring)).replaceAll("");
        return finalstring;
    }

    private static String sanitizeField(String field) {
        return stripPattern(field);
    }
}
