/*
 * Marks its task as invoked, applies the task's thread priority and runs the body. The finally
 * block posts mResult even when the body throws.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import android.os.Binder;
import android.util.Log;

import java.util.concurrent.Callable;

class TaskCallable implements Callable {
    final Task task;

    TaskCallable(Task task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.mTaskInvoked.set(true);

        try {
            android.os.Process.setThreadPriority(task.threadPriority);

            task.run();
            Binder.flushPendingCommands();

        } catch (Throwable tr) {
            // Marking the task cancelled makes finish skip the callbacks. Rethrowing lets the
            // future record the error.
            task.mCancelled.set(true);
            Log.e("ThreadTask", "run error " + tr.getMessage());
            // Rethrow the exception
            throw tr;
        } finally {

            task.postResult(task.mResult);
        }

        return task.mResult;
    }
}
