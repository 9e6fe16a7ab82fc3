package com.taobao.umipublish.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns the publisher's parameters into the JSON that its requests and pages take.
 */
public class ParamsHelper {

    /** Every parameter as a string field; a null map gives an empty object. */
    public static JSONObject buildParams(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            } catch (JSONException e) {
                // a key is never null here
            }
        }
        return json;
    }
}
