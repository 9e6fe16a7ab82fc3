package com.taobao.taopai.util;

/**
 * Reads documents saved by older versions, which named the node type key "@type"; the current
 * readers pick the node class from "type".
 */
public class JsonCompat {

    public static String fixTypeKey(String json) {
        if (json == null) {
            return null;
        }
        return json.replace("\"@type\":", "\"type\":");
    }
}
