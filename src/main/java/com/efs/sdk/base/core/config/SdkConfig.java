/*
 * Holds one SDK instance's settings: app identity, user id, timeouts, on/off switches, extra
 * request parameters, per-type callback lists and pending flushables. Most fields have only
 * getters here. App key, version and uid have setters, and extra parameters change only by
 * merging. Debug mode combines a cached system property with a caller flag.
 */
package com.efs.sdk.base.core.config;

import android.content.Context;
import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.efs.sdk.base.codec.Codec;
import com.efs.sdk.base.core.util.SystemProps;
import com.efs.sdk.base.listener.Flushable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {
    public Context mAppContext;
    private String mUid;
    private long connectTimeout = 10000L;
    private long readTimeout = 10000L;
    private boolean enabled = true;
    private boolean offline = false;
    private boolean netEnabled = true;

    private boolean mIsDebug = false;
    private Boolean debugOverride = null;
    private boolean aborted = false;
    private String appKey;
    private String appVersion;
    private Map<String, String> extraParams = new HashMap<String, String>(5);
    private Codec eventSink;
    private ConcurrentHashMap<Integer, List<ValueCallback<Pair<Message, Message>>>> callbackMap = new ConcurrentHashMap<Integer, List<ValueCallback<Pair<Message, Message>>>>();
    public long sendInterval = 5000L;
    private List<Flushable> pendingRecords = new ArrayList<Flushable>(5);

    /**
     * Returns the live list, so callers add or remove entries on it directly.
     */
    public List<Flushable> getPendingRecords() {
        return pendingRecords;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            return Collections.emptyMap();
        } else {
            return extraParams;
        }
    }

    public Codec getEventSink() {
        return eventSink;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void addExtras(Map<String, String> newOnes) {
        if (newOnes != null && newOnes.size() > 0) {
            // The new entries are merged into a fresh map and then the reference is swapped, so a
            // map already returned by getExtraParams stays unchanged. On duplicate keys the new
            // value wins, e.g. {a=1} plus {a=2,b=3} gives {a=2,b=3}.
            Map<String, String> merger = new HashMap<String, String>(extraParams);
            merger.putAll(newOnes);
            extraParams = merger;
        }
    }


    public List<ValueCallback<Pair<Message, Message>>> getCallbacks(int aiType) {
        // The stored list itself is returned, not a copy. A type with no entry or a null entry
        // gets an immutable empty list.
        if (callbackMap.containsKey(aiType) && callbackMap.get(aiType) != null) {
            return callbackMap.get(aiType);
        } else {
            return Collections.<ValueCallback<Pair<Message, Message>>>emptyList();
        }
    }

    public String getUid() {
        return mUid;
    }

    //优先级 ：系统开关>调用方开关
    public boolean isDebug() {
        if (debugOverride == null) {
            // The property is read once and then cached in debugOverride. If it is true, debug is
            // forced on; if it is false, the caller's mIsDebug decides.
            debugOverride = SystemProps.getBooleanProp(SystemProps.getDebugPropKey("logs"), false);
        }
        return debugOverride ? true : mIsDebug;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    public void setUid(String uid) {
        this.mUid = uid;
    }

    public boolean isNetEnabled() {
        return netEnabled;
    }

}
