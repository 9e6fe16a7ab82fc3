/*
 * Sends an in-process broadcast whose action is the given type and whose extras are the JSON
 * object's entries as strings. An empty type sends nothing.
 */
package com.taobao.tixel.pibusiness.comment.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class EventBroadcaster {

    public static void sendLocalBroadcast(String type, JSONObject data) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Intent intent = new Intent(type);
        if (data != null) {
            for (String key : data.keySet()) {
                // Every value is stored through getString, so numbers arrive as text, e.g. 3
                // becomes "3".
                intent.putExtra(key, data.getString(key));
            }
        }
        LocalBroadcastManager.getInstance(AppHolder.INSTANCE.getApplication()).sendBroadcast(intent);
    }
}
