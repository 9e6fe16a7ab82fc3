/*
 * Keeps one process-wide map from string keys to Weex SDK instances, created lazily through a
 * holder class on the first getInstance call. removeInstance takes an instance out of the map and,
 * if one was there, calls init on it with the given context before returning it. An unknown key
 * returns null.
 */
package com.alibaba.aliweex.instance;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInstanceRegistry {
    private static class Holder {
        private static final WXInstanceRegistry instance = new WXInstanceRegistry();
    }
    public static WXInstanceRegistry getInstance() {
        return Holder.instance;
    }
    private Map<String, WXSDKInstance> instanceMap;
    private WXInstanceRegistry() {
        instanceMap = new ConcurrentHashMap<>();
    }
    public WXSDKInstance removeInstance(final String key, final android.content.Context context) {
        WXSDKInstance instance = instanceMap.remove(key);
        if (instance != null) {
            instance.init(context);
        }
        return instance;
    }
}
