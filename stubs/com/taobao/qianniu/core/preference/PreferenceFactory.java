// Stand-in for outside code: the shared key-value preference store, written from its callers.
package com.taobao.qianniu.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * Hands out key-value stores backed by the app's shared preferences.
 */
public final class PreferenceFactory {
    private static final String DEFAULT_NAME = "qn_default_store";
    private static Store defaultStore;

    private PreferenceFactory() {
    }

    public static synchronized Store getDefaultStore() {
        if (defaultStore == null) {
            defaultStore = new Store(Globals.getApplication().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
        }
        return defaultStore;
    }

    /** One named store; writes are applied asynchronously. */
    public static final class Store {
        private final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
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
    }
}
