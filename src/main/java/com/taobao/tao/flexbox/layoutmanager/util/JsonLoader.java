package com.taobao.tao.flexbox.layoutmanager.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses JSON text of a page, and keeps JSON values stored under a key for later reads.
 */
public class JsonLoader {
    private static final Map<String, Object> stored = new HashMap<String, Object>();

    /** A JSON object or array, or the text itself when it is no JSON. */
    public static Object parseAny(String text) {
        if (text == null) {
            return null;
        }
        try {
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    public static synchronized Object load(String key) {
        return stored.get(key);
    }

    public static synchronized void store(String key, Object value) {
        stored.put(key, value);
    }
}
