// Stand-in for outside code: device capability probe, written from its callers.
package com.ali.device.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** The application context (found from the framework when first used) and a worker handler. */
public final class AppContextHolder {
    public static volatile Context context = currentApplication();
    public static final Handler handler = newHandler();

    private AppContextHolder() {
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Handler newHandler() {
        HandlerThread t = new HandlerThread("device-probe");
        t.start();
        return new Handler(t.getLooper());
    }
}
