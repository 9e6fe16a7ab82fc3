/*
 * Runs on the main thread after TaskScheduler.schedule() posts it: appends the task to the pending
 * queue, then tries dispatching the oldest pending task.
 */
package com.taobao.tixel.util.thread.task;

class EnqueueRunnable implements Runnable {
    final  TaskScheduler scheduler;
    final Task task;

    EnqueueRunnable(TaskScheduler scheduler, Task task) {
        this.scheduler = scheduler;
        this.task = task;

    }

    @Override
    public void run() {
        scheduler.pendingTasks.offer(task);
        scheduler.tryDispatch();
    }
}
