package com.taobao.tixel.util.thread.task;

import android.os.Binder;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Sets mTaskInvoked first, so TaskFuture.done knows the result is posted here.
 */
class TaskCallable implements Callable
{
    final Task task;

    TaskCallable(Task task)
    {
        this.task = task;
    }


    // info: callable will be auto invoked in thread work queue.
    @Override public Object call()
    {
        task.mTaskInvoked.set(true);
        try
        {
            // info: apply the task's thread priority before running it.
            android.os.Process.setThreadPriority(task.priority);

            // info: invoke Task overrider runnable function.
            task.run();

            // info: flush pending binder commands issued by the task.
            Binder.flushPendingCommands();
        }
        catch (Throwable tr)
        {
            // info: notify cancel message status.
            task.mCancelled.set(true);
            Log.e("ThreadTask", "run error " + tr.getMessage());
            // Rethrowing lets the FutureTask record the failure. The finally block still posts
            // mResult, and finish then skips the callback because mCancelled is set.
            throw tr;
        }
        finally
        {
            // info: push work result notify message.
            task.postResult(task.mResult);
        }

        return task.mResult;
    }
}
