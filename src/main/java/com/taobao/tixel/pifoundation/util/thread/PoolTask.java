/*
 * Pool-thread wrapper: it sets the thread priority, runs the task, then posts the callback to the
 * caller's handler. Any throwable is printed and swallowed, and in that case the callback is not
 * posted.
 */
package com.taobao.tixel.pifoundation.util.thread;

final class PoolTask implements Runnable {

    final int priority;

    final Runnable task;

    final NamedHandler handler;

    final Runnable callback;

    PoolTask(int priority, Runnable task, NamedHandler handler, Runnable callback) {
        this.priority = priority;
        this.task = task;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * 任务运行
     */
    public void run() {
        // The priority stays on this pool thread after the task ends, until the next PoolTask sets
        // its own.
        android.os.Process.setThreadPriority(priority);

        try {
            task.run();

            if ((null != handler) && (null != callback)) {
                handler.post(callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
