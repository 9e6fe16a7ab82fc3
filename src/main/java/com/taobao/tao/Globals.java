package com.taobao.tao;

import android.app.Application;

/**
 * Process-wide handle on the Application. It is set by setApplication, or else looked up once from
 * the framework's current application.
 */
public class Globals {
    private static volatile Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        if (application == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                application = (Application) app;
            } catch (ReflectiveOperationException | ClassCastException e) {
                android.util.Log.w("Globals", "no current application", e);
            }
        }
        return application;
    }
}
