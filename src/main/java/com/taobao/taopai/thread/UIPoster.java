/*
 * Posts, delays and cancels runnables on the main thread through one shared handler bound to the
 * main looper, so tasks posted from any thread run in order on the UI thread.
 */
package com.taobao.taopai.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class UIPoster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        HANDLER.removeCallbacks(r);
    }

    /**
     * Drops every task still waiting.
     */
    public static void destory() {
        // Passing null clears all pending callbacks and messages of the shared handler, including
        // those posted by other callers.
        HANDLER.removeCallbacksAndMessages(null);
    }
}
