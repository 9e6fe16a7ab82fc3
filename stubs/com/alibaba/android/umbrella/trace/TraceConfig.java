// Stand-in for outside code: the umbrella tracing switches (no remote config in this build).
package com.alibaba.android.umbrella.trace;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Switches of the umbrella tracer. No remote configuration reaches this build: performance
 * points are on, global upload is off, and a service is on when it was enabled here.
 */
public final class TraceConfig {
    private static volatile boolean performanceDisabled;
    private static volatile boolean globalUploadEnabled = true;
    private static final Set<String> ENABLED_SERVICES = new CopyOnWriteArraySet<>();

    private TraceConfig() {
    }

    public static boolean isPerformanceDisabled() {
        return performanceDisabled;
    }

    public static void setPerformanceDisabled(boolean disabled) {
        performanceDisabled = disabled;
    }

    public static boolean isGlobalUploadEnabled() {
        return globalUploadEnabled;
    }

    public static void setGlobalUploadEnabled(boolean enabled) {
        globalUploadEnabled = enabled;
    }

    /** Sampling of the global upload: every device is in the sample. */
    public static boolean isGlobalUploadSampled() {
        return true;
    }

    public static boolean isServiceEnabled(String bizName, String serviceId) {
        return ENABLED_SERVICES.contains(bizName + "/" + serviceId);
    }

    public static void setServiceEnabled(String bizName, String serviceId, boolean enabled) {
        if (enabled) {
            ENABLED_SERVICES.add(bizName + "/" + serviceId);
        } else {
            ENABLED_SERVICES.remove(bizName + "/" + serviceId);
        }
    }
}
