/*
 * Runs on the main thread after a SafeRunnable task has been running for 30 seconds. Unless a
 * debugger is attached, it throws an exception that points to ThreadManager.execute and names the
 * task through its toString.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.os.Debug;

class TimeoutReporter implements Runnable {

    final TimeoutWatcher owner;

    TimeoutReporter(TimeoutWatcher owner) {
        this.owner = owner;
    }

    /**
     * 任务运行
     */
    public void run() {
        if (!Debug.isDebuggerConnected()) {
            throw new RuntimeException("这里使用了ThreadManager.post函数运行了一个超过30s的任务，请查看这个任务是否是非常耗时的任务，或者存在死循环，或者存在死锁，或者存在一直卡住线程的情况，如果存在上述情况请解决或者使用ThreadManager.execute函数放入线程池执行该任务。", new Throwable(this.owner.owner.task.toString()));
        }
    }
}
