/*
 * Turns an incoming Intent into a pair of a route key and a BaseEntrance instance whose parameters
 * come from the Intent's data URI. parseIntent reads the data string only when the target
 * component's class name ends with "EntranceActivity", and getEntrance maps the URI path to a
 * class through the static table. It then creates that class by reflection and copies the query
 * parameters into it. Every other outcome is an empty key paired with a plain BaseEntrance, whose
 * default check and entry step do nothing and report success.
 */
package com.taobao.tixel.magicwand.business.entry;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.magicwand.business.entry.entrance.BaseEntrance;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceH5;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceHome;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceMine;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceQuickPublish;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceTemplateDetail;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceTemplateList;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntentParser {

    /**
     * Keys are URI paths with their slashes removed, and the table is filled once in the static
     * block. Each class listed needs a public no-argument constructor because getEntrance creates
     * it with newInstance.
     */
    private static Map<String, Class<? extends BaseEntrance>> sEntranceInfo = new HashMap<>();

    static {
        //首页
        sEntranceInfo.put("home", EntranceHome.class);
        //模板列表页
        sEntranceInfo.put("template_list", EntranceTemplateList.class);
        //我的
        sEntranceInfo.put("mine", EntranceMine.class);
        //模板详情
        sEntranceInfo.put("template_detail", EntranceTemplateDetail.class);
        // web 页
        sEntranceInfo.put("activity", EntranceH5.class);
        // 发布页
        sEntranceInfo.put("quick_publish",  EntranceQuickPublish.class);
    }

    public Pair<String, BaseEntrance> parseIntent(Intent intent) {
        if (intent == null) {
            return defaultResult();
        }

        String className = "";
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }

        Pair objectPair = null;
        // Intents aimed at any other component are not routed, even when they carry a data URI.
        if (!TextUtils.isEmpty(className) && className.endsWith("EntranceActivity")) {
            String str = intent.getDataString();
            if (TextUtils.isEmpty(str)) {
                return defaultResult();
            }
            objectPair = getEntrance(str);
        } else {
            objectPair = defaultResult();
        }
        return objectPair;
    }

    public Pair<String, BaseEntrance> getEntrance(String str) {
        Uri uri = Uri.parse(str);
        String path = uri.getPath().replace("/", "");

        if (!sEntranceInfo.containsKey(path)) {
            return defaultResult();
        }

        Class<? extends BaseEntrance> clasz = sEntranceInfo.get(path);

        try {
            // A failed reflective creation, or any exception while copying parameters, lands in
            // the catch and returns the default pair.
            BaseEntrance entrance = clasz.newInstance();

            Set<String> queryKeys = uri.getQueryParameterNames();
            if (queryKeys != null && queryKeys.size() > 0) {
                for (String key : queryKeys) {
                    // For a key that appears more than once, getQueryParameter returns only its
                    // first decoded value.
                    String value = uri.getQueryParameter(key);
                    entrance.appendParam(key, value);
                }
            }
            return new Pair<>(path, entrance);

        } catch (Exception e) {
            e.printStackTrace();
            return defaultResult();
        }
    }

    /**
     * An empty key tells callers that no route matched.
     */
    private Pair<String, BaseEntrance> defaultResult() {
        return new Pair<>("", new BaseEntrance());
    }
}
