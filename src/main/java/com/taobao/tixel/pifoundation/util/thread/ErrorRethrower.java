/*
 * SafeRunnable posts this to the main thread when rethrowErrors is set, so a caught task error is
 * thrown again there, with its stack trace as the message.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.util.Log;

class ErrorRethrower implements Runnable {

    final SafeRunnable owner;

    final Throwable error;

    ErrorRethrower(SafeRunnable owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * 任务运行
     */
    public void run() {
        throw new RuntimeException(Log.getStackTraceString(this.error), this.error);
    }
}
