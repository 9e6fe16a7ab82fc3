/*
 * Weex module, exposed as "UmiUtils", through which a page hands one string back to native code.
 * Hosts register UmiDataCallback objects in a static list that is guarded by a lock.
 */
package com.taobao.umipublish.biz.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class UmiWeexModule extends WXModule {
    public static final String MODULE_NAME = "UmiUtils";

    private static List<UmiDataCallback> sOnWeexDataCallbacks = new ArrayList();
    private static final byte[] LOCK = new byte[0];

    public interface UmiDataCallback {
        void onDataReceived(String str);
    }

    public static void addWeexDataCallback(UmiDataCallback umiDataCallback) {
        synchronized (LOCK) {
            sOnWeexDataCallbacks.add(umiDataCallback);
        }
    }

    public static void removeWeexDataCallback(UmiDataCallback umiDataCallback) {
        synchronized (LOCK) {
            sOnWeexDataCallbacks.remove(umiDataCallback);
        }
    }

    @JSMethod
    public void setDataAndClosePage(String str) {
        synchronized (LOCK) {
            // Only the last registered callback receives the data, so with two hosts open the
            // newest one gets it. With no callback registered, the call is dropped.
            if (!sOnWeexDataCallbacks.isEmpty()) {
                sOnWeexDataCallbacks.get(sOnWeexDataCallbacks.size() - 1).onDataReceived(str);
            }
        }
    }
}
