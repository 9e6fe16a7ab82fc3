/*
 * Builds tracking events: onEvent turns alternating key and value arguments into "key=value"
 * strings. It appends every common parameter and commits the list under the given page key. Common
 * parameters live in a static map until clear empties it.
 */
package com.taobao.tixel.pibusiness.comment.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stats {
    public static String pageKey = "";
    public static Map<String, String> commonParams = new HashMap<>();

    public static void clear() {
        pageKey = "";
        commonParams.clear();
    }

    public static void onEvent(String pageKey, String event, String... params) {
        try {
            List<String> paramList = new ArrayList<>();
            if (params != null && params.length > 1) {
                // Pairs are read two at a time, and an odd trailing key is dropped, e.g.
                // ("a","1","b") gives only "a=1".
                for (int i = 0; i < params.length - 1; i += 2) {
                    paramList.add(params[i] + "=" + params[i + 1]);
                }
            }
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                paramList.add(param.getKey() + "=" + param.getValue());
            }
            com.taobao.statistic.d.commitEvent(pageKey, 19999, event, null, null, paramList.toArray(new String[paramList.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putCommonParam(String key, String value) {
        // Null or empty keys and values are ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            commonParams.put(key, value);
        }
    }
}
