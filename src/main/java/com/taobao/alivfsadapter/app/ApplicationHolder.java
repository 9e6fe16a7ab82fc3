/*
 * Lazily finds and caches the process Application object. It first reads ActivityThread's initial
 * application through reflection, then falls back to Globals.getApplication(). The getter is
 * synchronized, so the lookups and the cache write happen for one caller at a time.
 */
package com.taobao.alivfsadapter.app;

import android.app.Application;

import androidx.annotation.UiThread;

import com.taobao.tao.Globals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApplicationHolder {

    private static Application sApplication;

    @UiThread
    public static synchronized Application getApplication() {
        // If both lookups come back null, the field stays null and the next call tries again.
        if (sApplication == null) {
            sApplication = getSystemApp();
        }
        if (sApplication == null) {
            try {
                sApplication = Globals.getApplication();
            } catch (Throwable ignore) {
                // ignored
            }
        }
        return sApplication;
    }

    // Reads the initial application from ActivityThread via reflection
    @UiThread
    private static Application getSystemApp() {
        try {
            Class<?> loadClass = Class.forName("android.app.ActivityThread");
            Method app_method = loadClass.getDeclaredMethod("currentActivityThread");
            Field app_field = loadClass.getDeclaredField("mInitialApplication");
            app_field.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver; any
            // reflection failure becomes a null result.
            return (Application) app_field.get(app_method.invoke(null));
        } catch (Exception ignore) {
            return null;
        }
    }
}
