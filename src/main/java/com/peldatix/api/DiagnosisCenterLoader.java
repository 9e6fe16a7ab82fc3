/*
 * Lazily creates and caches one DiagnosisCenter by reflectively calling a fixed implementation
 * class's no-argument constructor, then initialising it with an application context. The center
 * and the context each use double-checked locking on the class monitor. The context comes from
 * setContext or, failing that, from the platform's current ActivityThread.
 */
package com.peldatix.api;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Loads the diagnosis center implementation by reflection.
 */
public class DiagnosisCenterLoader {

    /**
     * Cleared by any failure to load or initialise; after that getCenter returns null without
     * retrying.
     */
    private static boolean sLoadable = true;

    private static volatile DiagnosisCenter sCenter;
    private static volatile Context sContext;

    public static DiagnosisCenter getCenter() {

        if (!sLoadable) {
            return null;
        }

        if (sCenter != null) {
            return sCenter;
        }

        synchronized (DiagnosisCenterLoader.class) {
            if (sCenter != null) {
                return sCenter;
            }

            try {
                //反射获取第三方实现类，调用者无感知
                Class<?> cls = Class.forName(
                        "com.network.diagnosis.NetworkDiagnosisCenter");
                Constructor<?> ctr = cls.getDeclaredConstructor();
                ctr.setAccessible(true);
                DiagnosisCenter center = (DiagnosisCenter) ctr.newInstance();
                // getContext locks the same monitor, and Java monitors are reentrant, so this
                // nested call does not block. sCenter is published only after initialize returns.
                center.initialize(getContext());
                sCenter = center;
            } catch (Throwable ignored) {
                sLoadable = false;
            }
        }

        return sCenter;
    }

    public static Context getContext() {
        if (sContext != null) {
            return sContext;
        }

        synchronized (DiagnosisCenterLoader.class) {
            if (sContext != null) {
                return sContext;
            }

            try {
                // On failure sContext stays null, and a later call tries again.
                Class<?> activityThread = Class.forName("android.app"
                        + ".ActivityThread");
                Object object = activityThread.getMethod("currentActivityThread")
                        .invoke(activityThread);
                sContext = (Context) object.getClass().getMethod("getApplication")
                        .invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return sContext;
    }

    public static void setContext(Context context) {
        if (context == null) {
            return;
        }

        sContext = context;
    }
}
