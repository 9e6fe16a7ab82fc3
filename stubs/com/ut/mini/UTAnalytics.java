// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

/** Entry point of the analytics SDK. */
public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private Application application;
    private IUTApplication appInfo;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication appInfo) {
        this.application = application;
        this.appInfo = appInfo;
        Log.i("UTAnalytics", "started for version " + (appInfo == null ? null : appInfo.getUTAppVersion())
                + ", channel " + (appInfo == null ? null : appInfo.getUTChannel()));
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public Application getApplication() {
        return application;
    }

    public IUTApplication getAppInfo() {
        return appInfo;
    }
}
