// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.bridge;

import android.util.Log;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/** Carries calls between native code and page scripts; with no script engine it only logs them. */
public class WXBridgeManager {
    private static final String TAG = "WXBridgeManager";
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        Log.d(TAG, "callback " + instanceId + "/" + callbackId + " " + data);
    }

    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKInstance instance = WXSDKInstance.getInstance(instanceId);
        Log.d(TAG, "event " + type + " on " + ref + " of " + (instance == null ? instanceId : instance.getBundleUrl()));
    }

    /** Tells the page layout a component's new height; with no page script it is only logged. */
    public void setStyleHeight(String instanceId, String ref, int height) {
        Log.d(TAG, "height of " + ref + " in " + instanceId + " is " + height);
    }

    public void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
