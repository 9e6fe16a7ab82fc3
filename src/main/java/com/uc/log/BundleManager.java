package com.uc.log;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Flushes the log file of the main process when its last visible activity stops, the same
 * flush other processes do when the flush broadcast arrives.
 */
final class BundleManager implements Application.ActivityLifecycleCallbacks {
    private int started;

    BundleManager() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started <= 0 && Logger.isDebug && Logger.fileLogger != null) {
            Logger.fileLogger.flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
