/*
 * Click handler for a track component's link. It opens the target URL through the event adapter.
 * When a UT adapter exists, it also commits a videoInteract event whose params come from the
 * utParams object in the component's JS data.
 */
package com.taobao.avplayer.component.client;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class TrackClickListener implements View.OnClickListener {
    final DWNativeTrackComponent component;
    final String url;
    TrackClickListener(DWNativeTrackComponent component, String targetUrl){
        this.component = component;
        this.url = targetUrl;
    }
    @Override
    public void onClick(View view) {
        // An empty or null URL, or no event adapter, means no navigation and no event.
        if (component.dwContext.getDWEventAdapter() != null && !TextUtils.isEmpty(url)) {
            component.dwContext.getDWEventAdapter().openUrl(url);
            if (component.dwContext.mUTAdapter != null) {
                // Malformed JS data or utParams throws JSONException, which skips the commit. The
                // URL has already been opened by then.
                try {
                    HashMap<String, String> _paramsEvent = new HashMap<String, String>();
                    _paramsEvent.put("actionResult", "1");

                    String vData = component.componentData.getJsData();
                    // Null or empty JS data is parsed as an empty object, which then has no
                    // utParams.
                    if (TextUtils.isEmpty(vData)) vData = "{}";
                    JSONObject vObject = new JSONObject(vData);
                    String utParam = vObject.optString("utParams");
                    JSONObject utParamsJson = null;
                    // A missing utParams key yields an empty string, so the event is dropped
                    // entirely rather than sent with only actionResult.
                    if (TextUtils.isEmpty(utParam)) return;
                    utParamsJson = new JSONObject(utParam);
                    // Each top-level value is stored in string form. For example,
                    // {"spm":"a","n":2} adds spm=a and n=2. A key named actionResult overrides the
                    // preset 1.
                    Iterator<?> vKeys = utParamsJson.keys();
                    while (vKeys.hasNext()) {
                        Object key = vKeys.next();
                        if (key == null) continue;
                        Object intact = utParamsJson.get(key.toString());
                        if (intact == null) continue;

                        _paramsEvent.put(key.toString(), intact.toString());
                    }
                    component.dwContext.mUTAdapter.commit("DWVideo", "Button", "videoInteract", component.dwContext.getUTParams(), _paramsEvent);
                } catch (JSONException e) {
                }
            }
        }
    }
}
