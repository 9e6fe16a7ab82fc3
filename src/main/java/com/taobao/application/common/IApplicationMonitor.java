/*
 * Contract for an application monitor. It registers and removes listeners for pages, activity
 * lifecycle, app launch, APM events and blocks. It also exposes the top activity, the app
 * preferences, and an async handler with its looper.
 */
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Defines application monitoring: page listeners and app preferences
 */
public interface IApplicationMonitor {
    void addPageListener(IPageListener pageListener);

    void removePageListener(IPageListener pageListener);

    IAppPreferences getAppPreferences();

    Activity getTopActivity();

    void addActivityLifecycle(Application.ActivityLifecycleCallbacks callback, boolean flag);

    void removeActivityLifecycle(Application.ActivityLifecycleCallbacks callback);

    void addAppLaunchListener(IAppLaunchListener listener);

    void removeAppLaunchListener(IAppLaunchListener listener);

    void addApmEventListener(IApmEventListener listener);

    void removeApmEventListener(IApmEventListener listener);

    void addApmBlockListener(IBlockListener listener);

    void removeApmBlockListener(IBlockListener listener);

    Handler getAsyncHandler();

    Looper getAsyncLooper();
}
