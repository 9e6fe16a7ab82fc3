/*
 * Runs a posted task on its target thread under a 30-second watchdog, reports failures, then
 * delivers the callback. It first drops its pendingTasks entry, so ThreadManager.remove no longer
 * affects it. The callback goes to the recorded looper, or through the main handler when
 * mainThreadOnly is set or that looper is the main one.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务，task+callback
 */
final class SafeRunnable implements Runnable {

    final Runnable task;

    final Runnable callback;

    final boolean mainThreadOnly;

    final Looper looper;

    SafeRunnable(Runnable task, Runnable callback, boolean mainThreadOnly, Looper looper) {
        this.task = task;
        this.callback = callback;
        this.mainThreadOnly = mainThreadOnly;
        this.looper = looper;
    }

    /**
     * 任务运行
     */
    public void run() {
        TimeoutWatcher timeoutWatcher;
        if (null != ThreadManager.watchdogHandler) {
            timeoutWatcher = new TimeoutWatcher(this);
        } else {
            timeoutWatcher = null;
        }

        if (null != ThreadManager.watchdogHandler) {
            // 30000 ms is 30 s; if the task is still running at that point, TimeoutWatcher fires
            // and the main thread receives an exception.
            ThreadManager.watchdogHandler.postDelayed(timeoutWatcher, 30000L);
        }

        synchronized (ThreadManager.pendingTasks) {
            ThreadManager.pendingTasks.remove(task);
        }

        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
            if (ThreadManager.rethrowErrors) {
                ThreadManager.mainHandler.post(new ErrorRethrower(this, e));
            }
        }

        if (null != ThreadManager.watchdogHandler) {
            ThreadManager.watchdogHandler.removeCallbacks(timeoutWatcher);
        }

        // The callback is posted even when the task threw, because the error was already caught
        // above.
        if (callback != null) {
            if (!mainThreadOnly && looper != ThreadManager.mainHandler.getLooper()) {
                (new Handler(looper)).post(callback);
            } else {
                ThreadManager.mainHandler.post(callback);
            }
        }
    }
}
