/*
 * Weex module that lets page script send events back to native code. Native code registers
 * OnionCallback objects in a static list. Each JS method walks that list under a shared lock and
 * passes an event key and a payload to every callback, in the order they were added. The keys
 * 10000 to 10003 tag the close, item selection, privacy and topic events.
 */
package com.taobao.umipublish.biz.weex;

import android.app.Activity;
import android.content.Intent;

import com.taobao.umipublish.biz.TopicCache;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnionWeexModule extends WXModule {

    /**
     * The list is static, so callbacks outlive any single Weex instance. Each add must be paired
     * with a remove, or the callback stays referenced.
     */
    private static List<OnionCallback> sWeexCallback = new ArrayList();
    /**
     * Guards every read and write of the callback list, so an add or remove on one thread cannot
     * interleave with a broadcast on another.
     */
    private static final byte[] LOCK = new byte[0];
    public static final int KEY_CLOSE_FLOAT = 10000;
    public static final int KEY_SELECT_ITEMS = 10001;
    public static final int KEY_UPDATE_PRIVACY = 10002;
    public static final int KEY_SELECT_TOPICS = 10003;

    public interface OnionCallback {
        void onWeexCall(int i, Object obj);
    }

    public static void addWeexCallback(OnionCallback onionCallback) {
        synchronized (LOCK) {
            sWeexCallback.add(onionCallback);
        }
    }

    public static void removeWeexCallback(OnionCallback onionCallback) {
        synchronized (LOCK) {
            sWeexCallback.remove(onionCallback);
        }
    }

    /**
     * Runs on the UI thread and sends KEY_CLOSE_FLOAT with a null payload.
     */
    @JSMethod(uiThread = true)
    public void closeFloat() {
        synchronized (LOCK) {
            for (OnionCallback onionCallback : sWeexCallback) {
                onionCallback.onWeexCall(10000, null);
            }
        }
    }

    /**
     * The topic string is stored in TopicCache and set as the activity result under
     * "selected_topic" before the callbacks receive it with KEY_SELECT_TOPICS.
     */
    @JSMethod
    public void setOnionPublishTopics(String str) {
        TopicCache.setSelectedTopics(str);
        // The instance's context must be an Activity for this cast. The result is set only when
        // the context is not null.
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        Intent intent = new Intent();
        intent.putExtra("selected_topic", str);
        if (activity != null) {
            activity.setResult(7, intent);
        }
        synchronized (LOCK) {
            for (OnionCallback onionCallback : sWeexCallback) {
                onionCallback.onWeexCall(10003, str);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setPrivacyLevel(Map<String, String> map) {
        synchronized (LOCK) {
            for (OnionCallback onionCallback : sWeexCallback) {
                onionCallback.onWeexCall(10002, map);
            }
        }
    }

    /**
     * This method runs off the UI thread, so callbacks handling KEY_SELECT_ITEMS must not touch
     * views directly.
     */
    @JSMethod(uiThread = false)
    public void setSelectedItems(ArrayList<Map<String, String>> arrayList) {
        synchronized (LOCK) {
            for (OnionCallback onionCallback : sWeexCallback) {
                onionCallback.onWeexCall(10001, arrayList);
            }
        }
    }
}
