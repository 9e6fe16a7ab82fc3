/*
 * First step of every ThreadManager post, run on the target handler's thread. With no pre-task it
 * runs the callback (the SafeRunnable) right there. With a pre-task it sends that pre-task to the
 * caller's looper or the main thread, and a completion then posts the callback back to the target
 * handler.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.os.Handler;
import android.os.Looper;

final class DispatchTask implements Runnable {

    final Runnable task;

    final boolean mainThreadOnly;

    final Looper looper;

    final Handler handler;

    final Runnable callback;

    DispatchTask(Runnable task, boolean mainThreadOnly, Looper looper, Handler handler, Runnable callback) {
        this.task = task;
        this.mainThreadOnly = mainThreadOnly;
        this.looper = looper;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * 任务运行
     */
    public void run() {
        if (task != null) {
            // A null looper only occurs when mainThreadOnly is set, and that case always takes the
            // main-thread branch.
            if (!mainThreadOnly && looper != ThreadManager.mainHandler.getLooper()) {
                (new Handler(looper)).post(new LooperCompletion(this));
            } else {
                ThreadManager.mainHandler.post(new MainThreadCompletion(this));
            }
        } else {
            callback.run();
        }

    }
}
