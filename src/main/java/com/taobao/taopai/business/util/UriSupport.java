/*
 * Reads query parameters of a hierarchical Uri, either copying them all into a map or parsing one
 * as an int. A null or opaque Uri gives an empty map or the default, because Uri's query accessors
 * throw on opaque Uris.
 */
package com.taobao.taopai.business.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads query parameters of page urls.
 */
public class UriSupport {

    /**
     * Every query parameter, first value of each.
     */
    public static Map<String, String> getParameters(Uri uri) {
        Map<String, String> map = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return map;
        }
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        return map;
    }

    public static int parseInt(Uri uri, String key, int defaultValue) {
        if (uri == null || uri.isOpaque()) {
            return defaultValue;
        }
        try {
            String value = uri.getQueryParameter(key);
            // Surrounding spaces are trimmed first, so " 42 " gives 42. A missing key or text that
            // won't parse, such as "4x", gives defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
