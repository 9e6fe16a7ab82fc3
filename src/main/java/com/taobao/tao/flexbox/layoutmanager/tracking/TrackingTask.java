/*
 * Background job that builds an event's parameters from JSON and sends them to the page tracker.
 * PageTracker.trackEventAsync creates one per event and calls execute, so doInBackground runs off
 * the calling thread on AsyncTask's executor. The four fields are set at construction and only
 * read afterwards.
 */
package com.taobao.tao.flexbox.layoutmanager.tracking;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.LinkedHashMap;
import java.util.Map;

final class TrackingTask extends AsyncTask<Void, Void, Object> {

    final String initParams;
    final String runtimeParams;
    final String pageName;
    final String name;

    TrackingTask(String initParams, String runtimeParams, String pageName, String name) {
        this.initParams = initParams;
        this.runtimeParams = runtimeParams;
        this.pageName = pageName;
        this.name = name;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try{

            // Any exception here drops the event and returns null. Null or empty initParams
            // give no params, as in PageTracker.trackButtonClick.
            Map<String, String> paramsMap = new LinkedHashMap<>();
            if(!TextUtils.isEmpty(initParams)) {
                paramsMap.putAll(JSON.parseObject(initParams, new ParamsTaskRef(this)));
            }
            if(!TextUtils.isEmpty(runtimeParams)) {
                paramsMap.putAll((Map<? extends String, ? extends String>) JSON.parseObject(runtimeParams, new ExtraTaskRef(this)));
            }

            int n = 0;
            String params[] = new String[paramsMap.size()];
            // Each merged entry becomes a "key=value" string, in map order.
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {

                params[n] = entry.getKey() + "=" + entry.getValue();
                n++;
            }
            // The third argument joins page and event name with an underscore; for example,
            // "Page_Home" and "share" give "Page_Home_share".
            AdapterHub.getInstance().getPageTracker().trackEvent(pageName, 2201,pageName+ "_" + name,null,null,params);

            return null;
        }catch (Exception e) {
            return null;
        }
    }
}
