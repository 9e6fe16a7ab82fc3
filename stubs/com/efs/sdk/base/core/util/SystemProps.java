// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util;

import java.lang.reflect.Method;

/** System properties the SDK reads (debug switches set with setprop). */
public class SystemProps {
    public static String getDebugPropKey(String name) {
        return "debug.efs." + name;
    }

    public static boolean getBooleanProp(String key, boolean defaultValue) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
