/*
 * Helpers for URL path strings and header-style maps. normalizePath makes a path start and end
 * with a slash. mapToJson joins each key's list of values into one comma-separated string inside a
 * fastjson object.
 */
package com.tmall.wireless.disguiser.fuzz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    /**
     * "a/b" becomes "/a/b/", and an empty string becomes "/". A path that already has both slashes
     * comes back unchanged.
     */
    public static String normalizePath(String input){
        if(!input.startsWith("/")){
            input = "/"+input;
        }
        if(!input.endsWith("/")){
            input = input+"/";
        }
        return input;
    }

    public static String mapToJson(Map<String,List<String>> stringListMap) {
        JSONObject hlist = new JSONObject();
        Iterator<String> itr = stringListMap.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            List<String> vlist = stringListMap.get(key);
            StringBuffer valField = new StringBuffer("");
            for (String v : vlist) {
                // ", " goes only before values after the first, so ["x","y"] gives "x, y" and an
                // empty list gives "".
                valField.append(valField.length() > 0 ? ", " + v : v);
            }
            // Keys that are null or empty are left out of the JSON.
            if (!TextUtils.isEmpty(key)) {
                hlist.put(key, valField.toString());
            }
        }
        return hlist.toJSONString();
    }
}
