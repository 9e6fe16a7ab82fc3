/*
 * Starts the weex SDK with the application held by AliWeex, then registers the mtop, umbrella and
 * asyncRequire modules and the latestVisitView component. AliWeex.initWithConfig must run first;
 * without an application the method only logs a warning.
 */
package com.alibaba.aliweex;

import android.app.Application;
import android.util.Log;

import com.alibaba.aliweex.adapter.component.WXLatestVisitView;
import com.alibaba.aliweex.adapter.module.mtop.WXMtopModule;
import com.alibaba.aliweex.hc.cache.WXAsyncRequireModule;
import com.alibaba.android.umbrella.weex.UmbrellaWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/** Starts the weex runtime for the application AliWeex was set up with, and registers AliWeex's modules and components. */
public class AliWXSDKEngine {

    public static void initSDKEngine() {
        Application application = AliWeex.getInstance().getApplication();
        if (application == null) {
            Log.w("AliWXSDKEngine", "AliWeex is not set up; call initWithConfig first");
            return;
        }
        // Checking first means a second call skips SDK start-up but still runs the registrations.
        if (!WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application);
        }
        try {
            WXSDKEngine.registerModule("mtop", WXMtopModule.class);
            WXSDKEngine.registerModule("umbrella", UmbrellaWeexModule.class);
            WXSDKEngine.registerModule("asyncRequire", WXAsyncRequireModule.class);
            WXSDKEngine.registerComponent("latestVisitView", WXLatestVisitView.class);
        } catch (WXException e) {
            Log.w("AliWXSDKEngine", "cannot register the weex modules", e);
        }
    }
}
