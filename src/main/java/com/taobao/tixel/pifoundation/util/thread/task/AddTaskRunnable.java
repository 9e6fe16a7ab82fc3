/*
 * Runs on the main thread and appends one task to the scheduler's pending deque. It then asks the
 * scheduler to dispatch at most one task.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

class AddTaskRunnable implements Runnable {

    final Task task;
    final TaskScheduler scheduler;

    AddTaskRunnable(TaskScheduler scheduler, Task task) {

        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void run() {
        scheduler.pendingTasks.offer(task);
        scheduler.tryDispatch();
    }
}
