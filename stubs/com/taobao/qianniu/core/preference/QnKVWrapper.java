// Stand-in for the host app's fast key-value store wrapper, here on the platform's SharedPreferences.
package com.taobao.qianniu.core.preference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One named key-value file. The mode (1: single process) does not change anything here.
 */
public final class QnKVWrapper {
    private static Application application;
    private static final Map<String, QnKVWrapper> STORES = new HashMap<>();

    private final SharedPreferences prefs;

    private QnKVWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Keeps the application whose shared preferences back the stores. */
    public static synchronized void initMmkv(Application app) {
        application = app;
        com.taobao.qianniu.core.preference.config.ApplicationHolder.getInstance().setApplication(app);
    }

    public static synchronized QnKVWrapper getSp(String name, int mode) {
        QnKVWrapper store = STORES.get(name);
        if (store == null) {
            if (application == null) {
                throw new IllegalStateException("QnKVWrapper.initMmkv was not called");
            }
            store = new QnKVWrapper(application.getSharedPreferences(name, Context.MODE_PRIVATE));
            STORES.put(name, store);
        }
        return store;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
