/*
 * Main-thread pass that starts up to 64 pending tasks. It does nothing when no task is pending or
 * when the pool queue already holds 64 or more.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

class DrainRunnable implements Runnable {

    final TaskScheduler scheduler;

    DrainRunnable(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // nothing pending
        if (scheduler.pendingTasks.size() <= 0) {
            return;
        }
        // executor queue already holds 64 or more tasks
        if (TaskExecutor.getQueueSize() >= 64) {
            return;
        }

        // The loop stops early once the deque empties. The queue size is not checked again inside
        // the loop, so one pass can add up to 64 tasks.
        for (int i = 0; i < 64; i++) {
            if (!scheduler.dispatchNext()) {
                break;
            }
        }
    }

}
