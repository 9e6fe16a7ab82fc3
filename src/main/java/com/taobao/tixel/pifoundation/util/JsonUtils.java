package com.taobao.tixel.pifoundation.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to lists.
 */
public final class JsonUtils {

    /** The strings of a JSON array; an empty, modifiable list for empty or unreadable text. */
    public static List<String> parseStringList(String json) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            List<String> parsed = JSON.parseArray(json, String.class);
            if (parsed != null) {
                result.addAll(parsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
