/*
 * Wraps a task's callable so that, if the future completes without the callable ever starting, the
 * task's result is still posted to the main thread.
 */
package com.taobao.tixel.util.thread.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask
{
    final Task task;

    TaskFuture(Task task, Callable callable)
    {
        super(callable);
        this.task = task;
    }

    @Override protected void done()
    {
        super.done();
        if (!task.mTaskInvoked.get())
        {
            task.postResult(task.mResult);
        }
    }
}
