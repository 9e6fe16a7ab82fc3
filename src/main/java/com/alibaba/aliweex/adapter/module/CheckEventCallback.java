/*
 * Answers an event-existence check once calendar permission resolves. On denial it sends a
 * module-built error to the error callback. On a grant it runs the module's single-event check on
 * each "batch" entry, or on the whole object, and returns the outcome through the success
 * callback.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

class CheckEventCallback implements WXCalendarModule.PermissionListener {
    final WXCalendarModule calendarModule;
    final JSONObject eventObject;
    final JSCallback successCallback;
    final JSCallback errorCallback;

    CheckEventCallback(WXCalendarModule module, JSONObject object, JSCallback callback, JSCallback callback1) {
        this.calendarModule = module;
        this.eventObject = object;
        this.successCallback = callback;
        this.errorCallback = callback1;
    }

    @Override
    public void onNoPermission(String eventMessage) {
        this.errorCallback.invoke(this.calendarModule.buildError("no permission:" + eventMessage));
    }

    @Override
    public void onPermissionGranted() {
        if (eventObject.containsKey("batch")) {
            // Results are added in batch order, so index i of the returned array answers entry i.
            // An empty batch yields an empty array.
            JSONArray booleans = new JSONArray();
            JSONArray jsonArray = eventObject.getJSONArray("batch");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                boolean result = this.calendarModule.checkSingleEvent(jsonObject);
                booleans.add(result);
            }
            this.successCallback.invoke(booleans);
        } else {
            this.successCallback.invoke(this.calendarModule.checkSingleEvent(eventObject) ? true : false);
        }
    }
}
