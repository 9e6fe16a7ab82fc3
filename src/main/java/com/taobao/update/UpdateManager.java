/*
 * A process-wide singleton that starts the update SDK and passes foreground and background events
 * to its UpdateController. init saves the application and resolves the process name, and it
 * returns early in any process not named after the package. Otherwise it initializes UpdateSdk and
 * runs InitTask, which sets service later; until then, onForeground and onBackground do nothing.
 * In the main process it also registers MemoryTrimListener, which calls onBackground when the UI
 * is hidden.
 */
package com.taobao.update;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.util.Log;

import com.taobao.update.core.UpdateSdk;
import com.taobao.update.utils.VersionUtils;

public class UpdateManager {
    private static volatile UpdateManager instance;
    /**
     * This field is volatile so that the value InitTask writes is visible to whichever thread
     * later calls onForeground or onBackground.
     */
    volatile UpdateController service;
    Application application;
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
    private ComponentCallbacks2 memoryCallbacks = new MemoryTrimListener(this);
    private ActivityManager activityManager;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    final ActivityManager getActivityManager(Application context) {
        try {
            // The service is cached after the first lookup; any error is swallowed, and null is
            // returned.
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
        } catch (Throwable e) {
        }
        return activityManager;
    }

    public void init(UpdateConfig config, boolean isMainProcess) {
        if (config == null || config.application == null) {
            Log.d("update-sdk", "initialize app config is null || application == null!");
            return;
        }
        application = config.application;
        UpdateSdk.processName = VersionUtils.getProcessName(application);
        //屏蔽非主进程
        if (!UpdateSdk.processName.equals(config.application.getPackageName())) {
            return;
        }
        Log.d("update-sdk", "initialize app in process " + UpdateSdk.processName);
        UpdateSdk.initialize(application, config);
        UpdateSdk.execute(new InitTask(this, config));
        //内存压力监听
        if (isMainProcess) {
            config.application.registerComponentCallbacks(memoryCallbacks);
        }
    }

    public void onForeground() {
        if (service != null) {
            service.onForeground();
        }
    }

    public void onBackground() {
        if (service != null) {
            service.onBackground();
        }
    }


}
