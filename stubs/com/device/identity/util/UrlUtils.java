// Stand-in for the device identity SDK: a random token made once per install and kept in the app's preferences.
package com.device.identity.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UrlUtils {
    private static final String PREFS = "device_identity";
    private static final String KEY_TOKEN = "token";

    public static Token getDeviceToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(KEY_TOKEN, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, value).apply();
        }
        return new Token(value);
    }

    public static class Token {
        private final String value;

        Token(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
