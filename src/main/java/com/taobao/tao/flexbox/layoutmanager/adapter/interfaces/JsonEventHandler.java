/*
 * Declares a handler that filters actions by name and handles JSON event data.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface JsonEventHandler {
    boolean shouldHandle(String action);
    void handleEvent(JSONObject data);
}
