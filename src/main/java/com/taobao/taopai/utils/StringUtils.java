/*
 * Small parsing and conversion helpers: numbers parsed with a fallback value, a file suffix taken
 * from a Url, and a string map copied into a JSON object.
 */
package com.taobao.taopai.utils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * 将指定的字符串，转换成int
     */
    public static int getInt(String number, int defaultNumber) {
        // Catching Throwable means null, empty or malformed text such as "12a" all return
        // defaultNumber.
        try {
            return Integer.parseInt(number);
        } catch (Throwable e) {
            return defaultNumber;
        }
    }

    public static float getFloat(String number, float defaultNumber) {
        try {
            return Float.parseFloat(number);
        } catch (Throwable e) {
            return defaultNumber;
        }
    }

    /**
     * 获取Url中的后缀名
     */
    public static String getSuffixFromUrl(String url, String defaultSuffix) {
        // Only Urls with a query are examined, so "h/a/b.mp4" without "?" returns defaultSuffix.
        int queryLocation = url.indexOf("?");
        if (queryLocation < 0) {
            return defaultSuffix;
        }

        String subStr = url.substring(0, queryLocation);
        int location = subStr.lastIndexOf(".");
        // A dot before the last slash belongs to a directory or host, not the file. For example,
        // "h/a.b/c?x" returns the default, while "h/a/b.mp4?x=1" returns ".mp4" with the dot
        // included.
        if (location < 0 || location < subStr.lastIndexOf("/")) {
            return defaultSuffix;
        }
        return url.substring(location, queryLocation);
    }

    /**
     * 将Map转成JSON
     */
    public static void mapToJSON(Map<String, String> map, JSONObject jsonObject) {
        if (map == null) {
            return;
        }

        Iterator<String> iterator = map.keySet().iterator();

        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                // In org.json a null value removes the key instead of storing null. A
                // JSONException ends the loop, and entries already put stay in place.
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
