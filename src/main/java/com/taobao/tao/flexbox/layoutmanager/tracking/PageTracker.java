/*
 * Reports page clicks and events to the page tracker held by AdapterHub, first prefixing the page
 * name with "Page_" when it lacks it. Clicks are reported on the calling thread. Events are handed
 * to a TrackingTask, which parses and sends them in the background. A null page name drops the
 * call.
 */
package com.taobao.tao.flexbox.layoutmanager.tracking;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageTracker {

    public static void trackButtonClick(String pageName, String name, String initParams,String defaultNextPageProperties, String runtimeParams) {
        if (pageName == null) {
            return;
        }

        if(!pageName.startsWith("Page_")) {
            pageName = "Page_" + pageName;
        }

        // The map keeps insertion order, so init keys come first, and a runtime value for an
        // existing key replaces it in place. Example: init {"a":"1"} and runtime {"a":"2","b":"3"}
        // give ["a=2","b=3"].
        Map<String, String> paramsMap = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(initParams)) {
            paramsMap.putAll((Map<? extends String, ? extends String>) JSON.parseObject(initParams, new LinkedMapParamsRef()));
        }

        if (!TextUtils.isEmpty(runtimeParams)) {
            paramsMap.putAll((Map<? extends String, ? extends String>) JSON.parseObject(runtimeParams, new ExtraMapParamsRef()));
        }

        int n = 0;
        String params[] = new String[paramsMap.size()];
         for (Map.Entry<String, String> entry : paramsMap.entrySet()) {

             params[n] = entry.getKey() + "=" + entry.getValue();
             n++;
        }

        // Next-page properties are copied into a plain HashMap and pushed before the click itself
        // is reported.
        if(!TextUtils.isEmpty(defaultNextPageProperties)){
            LinkedHashMap<String,String> linkedHashMap = JSON.parseObject(defaultNextPageProperties, new PropertiesMapRef());
            Map<String,String> properties = new HashMap<>();
            for(Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                properties.put(entry.getKey(),entry.getValue());
            }

            AdapterHub.getInstance().getPageTracker().updateNextPageProperties(properties);
        }

        AdapterHub.getInstance().getPageTracker().buttonClicked(pageName, name, params);
    }

    public static void trackEventAsync(String pageName, String name, String initParams, String runtimeParams) {
        if (pageName == null) {
            return;
        }

        if(pageName != null && !pageName.startsWith("Page_")){
            pageName = "Page_" + pageName;
        }

        new TrackingTask(initParams, runtimeParams, pageName, name).execute();
    }


}
