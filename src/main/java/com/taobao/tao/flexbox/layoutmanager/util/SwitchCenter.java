/*
 * Switch values come straight from the config adapter on each read; the only state kept here is a
 * map from "group.name" to its listeners, shared by all callers through one instance and guarded
 * by locking the map.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote switches by group and name, read through the config adapter ("group.name"). A listener
 * registered for a switch is told its value when it registers.
 */
public class SwitchCenter {
    public interface SwitchListener {
        void onSwitchChanged(String group, String name, String value);
    }

    private static final SwitchCenter INSTANCE = new SwitchCenter();
    private final Map<String, List<SwitchListener>> listeners = new HashMap<String, List<SwitchListener>>();

    public static SwitchCenter getInstance() {
        return INSTANCE;
    }

    public String getValue(String group, String name) {
        // Any stored value is turned into text with toString; the adapter's null default means
        // null when the switch is unset.
        Object v = AdapterHub.getInstance().getConfigAdapter().fetch(group + "." + name, null);
        return v != null ? v.toString() : null;
    }

    public void register(String group, String name, SwitchListener listener) {
        String key = group + "." + name;
        synchronized (listeners) {
            List<SwitchListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<SwitchListener>();
                listeners.put(key, list);
            }
            // A listener already in the list (by equals) is not added twice, but it is still
            // called below.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
        // Called outside the lock, with the value as read now.
        listener.onSwitchChanged(group, name, getValue(group, name));
    }

    public void unregister(String group, String name, SwitchListener listener) {
        synchronized (listeners) {
            List<SwitchListener> list = listeners.get(group + "." + name);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
