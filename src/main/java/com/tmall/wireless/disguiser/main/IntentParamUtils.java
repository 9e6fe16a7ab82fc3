/*
 * Reads a decoded query parameter from an intent's data URI. A null intent becomes a null URI, so
 * UriQueryUtils returns the default.
 */
package com.tmall.wireless.disguiser.main;

import android.content.Intent;
import android.net.Uri;

public class IntentParamUtils {
    public IntentParamUtils() {
    }

    public static final String getParam(Intent intent, String key, String def) {
        Uri data = intent != null ? intent.getData() : null;
        return UriQueryUtils.getQueryParam(data, key, def);
    }
}
