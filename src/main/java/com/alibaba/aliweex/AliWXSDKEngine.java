package com.alibaba.aliweex;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;

/** Starts the weex runtime for the application AliWeex was set up with. */
public class AliWXSDKEngine {

    public static void initSDKEngine() {
        Application application = AliWeex.getInstance().getApplication();
        if (application == null) {
            Log.w("AliWXSDKEngine", "AliWeex is not set up; call initWithConfig first");
            return;
        }
        if (!WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application);
        }
    }
}
