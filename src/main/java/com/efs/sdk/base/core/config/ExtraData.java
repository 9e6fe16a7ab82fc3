/*
 * Keeps extra key/value data in a concurrent map and hands out copies stamped with the current
 * time in seconds. Only package code can add or read single entries.
 */
package com.efs.sdk.base.core.config;

import com.efs.sdk.base.core.report.Clock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 辅助信息
 */
public class ExtraData {
    private Map<String, Object> extras = new ConcurrentHashMap<String, Object>();

    public Map<String, Object> snapshot() {
        // The copy means the timestamp keys never enter the shared map, and callers can change the
        // result without touching it.
        Map<String, Object> snapshot = new HashMap<String, Object>(extras);
        //补齐ctime和w_tm字段（秒）
        snapshot.put("ctime", Clock.getInstance().getCurrentTimeMillis() / 1000);
        snapshot.put("w_tm", Clock.getInstance().getCurrentTimeMillis() / 1000);
        return snapshot;
    }

    void put(String key, Object value) {
        // A ConcurrentHashMap rejects a null key or value with a NullPointerException.
        extras.put(key, value);
    }


    Object getOr(String key, Object queryAnyway) {
        Object o = extras.get(key);
        return (o != null || extras.containsKey(key)) ? o : queryAnyway;
    }
}
