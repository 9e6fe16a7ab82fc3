package com.brinoro.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide uploader set-up: the application context, the components of each instance type and
 * the config of each environment and instance type.
 */
public final class UploaderUtils {
    private static volatile Context context;
    private static final Map<Integer, UploaderComponents> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, UploaderConfig> CONFIGS = new ConcurrentHashMap<>();

    private UploaderUtils() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void putComponents(int instanceType, UploaderComponents components) {
        COMPONENTS.put(instanceType, components);
    }

    public static UploaderComponents getComponents(int instanceType) {
        return COMPONENTS.get(instanceType);
    }

    public static void putConfig(int instanceType, UploaderConfig config) {
        CONFIGS.put(config.environment + ":" + instanceType, config);
    }

    /** The config for the environment and instance type, or an empty one when none was set. */
    public static UploaderConfig getConfig(int environment, int instanceType) {
        UploaderConfig config = CONFIGS.get(environment + ":" + instanceType);
        return config != null ? config : new UploaderConfig(environment, "", "", "");
    }
}
