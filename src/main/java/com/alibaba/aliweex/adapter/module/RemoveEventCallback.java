/*
 * Runs a remove-event request once the calendar permission check resolves. On denial it sends a
 * module-built error to the error callback. Once permission is granted it removes each entry of a
 * "batch" array, or the event object itself, through the module, then signals success with no
 * payload.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

class RemoveEventCallback implements WXCalendarModule.PermissionListener {
    final WXCalendarModule calendarModule;
    final JSONObject eventObject;
    final JSCallback successCallback;
    final JSCallback errorCallback;

    RemoveEventCallback(WXCalendarModule module, JSONObject object, JSCallback callback, JSCallback callback1) {
        this.calendarModule = module;
        this.eventObject = object;
        this.successCallback = callback;
        this.errorCallback = callback1;
    }

    @Override
    public void onNoPermission(String eventMsg) {
        this.errorCallback.invoke(this.calendarModule.buildError("no permission: "+eventMsg));
    }

    @Override
    public void onPermissionGranted() {
        // Entries are removed one by one in array order. An empty batch removes nothing yet still
        // reports success, because the success call follows both branches.
        if (eventObject.containsKey("batch")) {
            JSONArray jsonArray = eventObject.getJSONArray("batch");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.calendarModule.removeSingleEvent(jsonObject);
            }
        } else {
            this.calendarModule.removeSingleEvent(eventObject);
        }
        this.successCallback.invoke(null);
    }
}
