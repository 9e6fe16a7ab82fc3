/*
 * Handles the reply to the taoke relation query sent by DWEventAdapterImpl.addCart. When the reply
 * carries a non-empty taokeRelation object, it builds a parameter map from the item, user, device
 * and content ids, lays every relation field on top, and sends that map through
 * DWContext.sendTaokeRequest with a TaokeRequestListener; otherwise it only logs.
 */
package com.taobao.avplayer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TaokeQueryListener implements IDWNetworkListener {
    final DWEventAdapterImpl adapter;
    final String itemId;
    final DWContext context;

    TaokeQueryListener(DWEventAdapterImpl adapter, String itemId, DWContext dwContext) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.context = dwContext;
    }

    @Override
    public void onError(DWResponse response) {
        Log.d("DWEventAdapter", "[requestForTaoke]queryInteractiveData error");
    }

    @Override
    public void onSuccess(DWResponse response) {
        // A missing response or body is treated the same as a network error.
        if (response == null || response.data == null) {
            onError(response);
            return;
        }

        JSONObject taokeRelation = null;
        String userId = null;
        String sourcePageName = "";
        try {
            // userId is read with getString, so a missing userId throws after taokeRelation is
            // already set; the request still goes out, with a null accountId and an empty
            // sourcePageName.
            if (response.data.has("taokeRelation")) {
                taokeRelation = response.data.getJSONObject("taokeRelation");
                userId = response.data.getString("userId");
                sourcePageName = taokeRelation.optString("sourcePageName");
            }
        } catch (JSONException e) {
            Log.e("DWEventAdapter", "[requestForTaoke]", e);
        }
        if (taokeRelation != null && taokeRelation.length() > 0) {
            Log.d("DWEventAdapter", "[requestForTaoke]" + taokeRelation.toString());
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("itemId", itemId);
            urlParams.put("accountId", userId);
            urlParams.put("utdid", UTDevice.getUtdid(context.getActivity()));
            urlParams.put("platform", "phone");
            urlParams.put("contentId", context.mContentId);
            Map<String, String> extMap = new HashMap<>();
            // extInfos is added only for a non-empty sourcePageName, serialized as a JSON string
            // such as {"sourcePageName":"x"}.
            if (!TextUtils.isEmpty(sourcePageName)) {
                extMap.put("sourcePageName",sourcePageName);
            }
            if (extMap.size()>0) {
                urlParams.put("extInfos", JSON.toJSONString(extMap));
            }
            // Relation fields are put last, so a relation key such as itemId or platform overrides
            // the value set above.
            Iterator<String> keyIterator = taokeRelation.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                try {
                    String value = taokeRelation.getString(key);
                    urlParams.put(key, value);
                } catch (JSONException e2) {
                    Log.e("DWEventAdapter", "[requestForTaoke]", e2);
                }
            }
            this.context.sendTaokeRequest(urlParams, new TaokeRequestListener(this));
            return;
        }
        Log.d("DWEventAdapter", "[requestForTaoke]response has no taokeRelation");
    }
}
