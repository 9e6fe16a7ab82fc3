package com.taobao.login4android.jsbridge;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;

/**
 * Starts the web container for the sign-in pages when the app has not started it itself.
 */
public class WindVaneSDKForDefault {
    public static void init(Context context, WVAppParams params) {
        if (!WindVaneSDK.isInitialized()) {
            WindVaneSDK.init(context, params);
        }
    }
}
