/*
 * Keeps one IApplicationMonitor in a volatile static field, set only through the private
 * setApmDelegate. getApplicationMonitor returns it as is, null when unset, and the listener
 * methods forward to it only when it is set.
 */
package com.taobao.application.common;

/** Hands out the app monitor; the app may replace it through the private setApmDelegate. */
public final class ApmManager {
    private static volatile IApplicationMonitor delegate;

    private ApmManager() {
    }

    private static void setApmDelegate(IApplicationMonitor monitor) {
        delegate = monitor;
    }

    public static IApplicationMonitor getApplicationMonitor() {
        return delegate;
    }

    public static void addApmEventListener(IApmEventListener listener) {
        IApplicationMonitor d = delegate;
        if (d != null) d.addApmEventListener(listener);
    }

    public static void removeApmEventListener(IApmEventListener listener) {
        IApplicationMonitor d = delegate;
        if (d != null) d.removeApmEventListener(listener);
    }
}
