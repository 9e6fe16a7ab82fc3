/*
 * Click handler for a content tag. It opens the tag's target URL through the event adapter. If a
 * UT adapter is set, it also reports a videoInteract event built from the utParams JSON inside the
 * component's JS data.
 */
package com.taobao.avplayer.component.client;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ContentTagClickListener implements View.OnClickListener {
    final DWNativeContentTagComponent component;
    final String url;
    ContentTagClickListener(DWNativeContentTagComponent component, String targetUrl){
        this.component = component;
        this.url = targetUrl;
    }
    @Override
    public void onClick(View view) {
        if (component.dwContext.getDWEventAdapter() != null && !TextUtils.isEmpty(url)) {
            component.dwContext.getDWEventAdapter().openUrl(url);
            // Tracking is optional and runs after navigation, so a parse failure caught below
            // never stops the URL from opening.
            if (component.dwContext.mUTAdapter != null) {
                try {
                    HashMap<String, String> _paramsEvent = new HashMap<String, String>();
                    // Preset before the copy loop, so a utParams entry with the same key replaces
                    // it.
                    _paramsEvent.put("actionResult", "1");
                    
                    String vData = component.componentData.getJsData();
                    // Empty JS data becomes {} so parsing succeeds and simply finds no utParams.
                    if (TextUtils.isEmpty(vData)) vData = "{}";
                    JSONObject vObject = new JSONObject(vData);
                    String utParam = vObject.optString("utParams");
                    JSONObject utParamsJson = null;
                    // optString gives an empty string for a missing key. In that case nothing is
                    // committed, not even the preset actionResult.
                    if (TextUtils.isEmpty(utParam)) return;
                    utParamsJson = new JSONObject(utParam);
                    Iterator<?> vKeys = utParamsJson.keys();
                    while (vKeys.hasNext()) {
                        Object key = vKeys.next();
                        if (key == null) continue;
                        // Values are flattened only one level. For example, {"a":{"b":1}} gives
                        // key a with the string value {"b":1}.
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
