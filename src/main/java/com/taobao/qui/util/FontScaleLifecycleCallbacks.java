package com.taobao.qui.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Each time an activity comes to the front, lets the font mode manager offer a restart when the
 * system font size has changed while it follows the system.
 */
final class FontScaleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final QNUIFontModeManager manager;

    FontScaleLifecycleCallbacks(QNUIFontModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.promptRestart(activity);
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
