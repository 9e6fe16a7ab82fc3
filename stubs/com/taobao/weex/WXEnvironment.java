// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/** Facts about the app the runtime runs in. */
public class WXEnvironment {
    public static Application sApplication;
    public static boolean sDebugServerConnectable;
    private static final Map<String, String> OPTIONS = new HashMap<>();

    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Pages can run only with a JS engine, which this build has not. */
    public static boolean isSupport() {
        return false;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void addCustomOptions(String key, String value) {
        OPTIONS.put(key, value);
    }

    public static Map<String, String> getCustomOptions() {
        return OPTIONS;
    }
}
