/*
 * Treats the app's UI being hidden as a possible move to the background. At TRIM_MEMORY_UI_HIDDEN
 * it checks the first running process. Unless that process has this app's uid and is in the
 * foreground, it registers the manager's activity lifecycle callbacks and calls onBackground.
 * Other trim levels, configuration changes and low memory do nothing.
 */
package com.taobao.update;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import java.util.List;

class MemoryTrimListener implements ComponentCallbacks2 {

    final UpdateManager manager;

    MemoryTrimListener(UpdateManager manager) {
        this.manager = manager;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (manager.getActivityManager(manager.application) == null) {
                return;
            }
            final List<ActivityManager.RunningAppProcessInfo> processes = manager.getActivityManager(
                    manager.application).getRunningAppProcesses();
            if (processes != null && processes.size() > 0) {
                // Only the first entry of the list is checked; if it shows this app in the
                // foreground, the app is still visible and nothing changes.
                final ActivityManager.RunningAppProcessInfo curProcess = processes.get(0);
                if (curProcess.uid == manager.application.getApplicationInfo().uid
                        && curProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return;
                }
            }
            manager.application.registerActivityLifecycleCallbacks(manager.lifecycleCallbacks);
            manager.onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
