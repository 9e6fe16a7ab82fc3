/*
 * Sends the five log levels to android.util.Log, but only while the static debug switch is on;
 * when it is off, every call is dropped silently.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.util.Log;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.Logger;

public class DefaultLogger implements Logger {
    /**
     * This is a global, mutable flag shared by all instances and read without synchronization. It
     * is false by default, so nothing is logged until some code sets it to true.
     */
    public static boolean sDebug = false;

    public static boolean isDebugMode() {
        return DefaultLogger.sDebug;
    }

    @Override
    public void logd(String tag, String message) {
        // Each level reads the flag on every call, so flipping it takes effect from the next
        // message.
        if (DefaultLogger.isDebugMode()) {
            Log.d(tag, message);
        }
    }

    @Override
    public void loge(String tag, String message) {
        if (DefaultLogger.isDebugMode()) {
            Log.e(tag, message);
        }
    }

    @Override
    public void logi(String tag, String message) {
        if (DefaultLogger.isDebugMode()) {
            Log.i(tag, message);
        }
    }

    @Override
    public void logv(String tag, String message) {
        if (DefaultLogger.isDebugMode()) {
            Log.v(tag, message);
        }
    }

    @Override
    public void logw(String tag, String message) {
        if (DefaultLogger.isDebugMode()) {
            Log.w(tag, message);
        }
    }
}
