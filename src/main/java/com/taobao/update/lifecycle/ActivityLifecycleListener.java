/*
 * Mirrors the lifecycle of each activity into ActivityStack: it pushes the activity when it is
 * created and removes it when it is destroyed. All other callbacks do nothing.
 */
package com.taobao.update.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.update.activity.ActivityStack;

/**
 * Keeps {@link ActivityStack} in step with the app's activities, so the update dialogs find the
 * top one.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Tracking starts at creation, so an activity counts as soon as it exists, even before it
        // is visible.
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        // This pairs with the push in onActivityCreated; without it, destroyed activities would
        // stay in ActivityStack.
        ActivityStack.getInstance().remove(activity);
    }
}
