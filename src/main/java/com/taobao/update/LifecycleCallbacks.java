package com.taobao.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered when the app's UI is hidden; the next resumed activity means the app is back in the
 * foreground, after which it unregisters itself.
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final UpdateManager manager;

    LifecycleCallbacks(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.application.unregisterActivityLifecycleCallbacks(this);
        manager.onForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
