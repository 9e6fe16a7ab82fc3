/*
 * Mirrors the Android activity lifecycle into ActivityStack's shared static state. Created
 * activities are appended to its list and destroyed ones removed. A started-activity counter turns
 * start/stop pairs into app-level foreground and background events. Every notification pass
 * iterates the listener set while holding that set's lock.
 */
package com.taobao.tixel.pifoundation.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        ActivityStack.activityStack.add(activity);

        synchronized (ActivityStack.listeners) {
            for (ActivityStack.ActivityListener listener : ActivityStack.listeners) {
                listener.onActivityCreated(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        ActivityStack.activityStack.remove(activity);

        synchronized (ActivityStack.listeners) {
            for (ActivityStack.ActivityListener listener : ActivityStack.listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Only a start from a count of zero reports foreground. For example, when A starts (0 to
        // 1) listeners hear onForeground, but when B then starts while A is still started (1 to 2)
        // they do not. Listeners run before the count rises.
        if (0 >= ActivityStack.startedCount) {
            synchronized (ActivityStack.listeners) {
                for (ActivityStack.ActivityListener listener : ActivityStack.listeners) {
                    listener.onForeground(activity);
                }
            }
        }

        ActivityStack.startedCount++;
        // Set after the listeners run, so isForeground() still reads false inside their
        // onForeground callbacks on the first start.
        ActivityStack.foreground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // The count drops before the check, so the stop that brings it to zero reports background.
        // In an A-to-B switch, B starts (count 2) before A stops (back to 1), so no background
        // event fires.
        --ActivityStack.startedCount;

        if (0 >= ActivityStack.startedCount) {
            synchronized (ActivityStack.listeners) {
                for (ActivityStack.ActivityListener listener : ActivityStack.listeners) {
                    listener.onBackground(activity);
                }
            }
            // Cleared after the listeners run, so isForeground() still reads true inside
            // onBackground.
            ActivityStack.foreground = false;
        }

    }
}
