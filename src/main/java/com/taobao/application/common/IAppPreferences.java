/*
 * Looks up boolean and integer preferences by string key with a caller default; DEFAULT ignores
 * the key and returns the given default.
 */
package com.taobao.application.common;

/**
 * Defines app preferences
 */
public interface IAppPreferences {

    IAppPreferences DEFAULT = new IAppPreferences() {
        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return defaultValue;
        }
    };

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);
}
