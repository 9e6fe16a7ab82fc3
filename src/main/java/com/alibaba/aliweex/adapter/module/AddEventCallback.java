/*
 * Runs an add-event request once the calendar permission check resolves. On denial it sends an
 * error built by the calendar module to the error callback. Once permission is granted it adds
 * each entry of a "batch" array, or the event object itself, through the module, then signals
 * success with no payload.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

class AddEventCallback implements WXCalendarModule.PermissionListener {
    final WXCalendarModule calendarModule;
    final JSONObject eventObject;
    final JSCallback successCallback;
    final JSCallback errorCallback;

    AddEventCallback(WXCalendarModule module, JSONObject object, JSCallback callback, JSCallback callback1) {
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
        // A "batch" key switches to adding entries one by one in array order. An empty array adds
        // nothing but still reports success.
        if (eventObject.containsKey("batch")) {
            JSONArray jsonArray = eventObject.getJSONArray("batch");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.calendarModule.addSingleEvent(jsonObject);
            }
        } else {
            this.calendarModule.addSingleEvent(eventObject);
        }
        this.successCallback.invoke(null);
    }
}
