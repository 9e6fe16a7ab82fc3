/*
 * When the future completes, it posts the task's result only if the callable never ran, for
 * example after a cancel before start.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {
    final Task task;

    TaskFuture(Task task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        super.done();
        if (!task.mTaskInvoked.get()) {
            task.postResult(task.mResult);
        }
    }
}
