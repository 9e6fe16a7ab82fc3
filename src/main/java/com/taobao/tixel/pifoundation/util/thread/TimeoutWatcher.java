/*
 * Fires on the watchdog handler after 30 seconds and passes the timeout report to the main thread.
 */
package com.taobao.tixel.pifoundation.util.thread;

class TimeoutWatcher implements Runnable {

    final SafeRunnable owner;

    TimeoutWatcher(SafeRunnable owner) {
        this.owner = owner;
    }

    /**
     * 任务运行
     */
    public void run() {
        ThreadManager.mainHandler.post(new TimeoutReporter(this));
    }
}
