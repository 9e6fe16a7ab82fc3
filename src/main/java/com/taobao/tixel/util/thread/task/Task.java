/*
 * Defines the unit of work the scheduler runs: start() hands the task to TaskScheduler, which
 * later calls execute() on the main thread, once per task. execute() moves status from PENDING to
 * RUNNING, wraps the task in a TaskCallable inside a TaskFuture, and runs that on the thread pool
 * or on the main looper. The callable calls run(), which stores doInBackground's value in mResult,
 * then posts it through TaskHandler; finish() then runs on the main thread, delivers the result to
 * the callback unless the work threw, and sets FINISHED. TaskBuilder sets the callback and
 * runOnMain flag on the task itself, so it belongs before start().
 */
package com.taobao.tixel.util.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task<Result>

        implements Runnable
{

    public static <T> TaskBuilder<T> wrapTask(Task<T> task)
    {
        return new TaskBuilder<>(task);
    }

    public static Task fromRunnable(Runnable runnable)
    {
        return new RunnableTask(runnable);
    }

    /**
     * Unlike fromRunnable, this returns a builder so a callback or runOnMain can be set; the
     * callback receives null because the wrapped Runnable yields no value.
     */
    public static TaskBuilder fromRunnableWrapped(Runnable runnable)
    {
        RunnableTaskWrapper task=new RunnableTaskWrapper(runnable);
        return new TaskBuilder<>(task);
    }

    public enum Status
    {
        // info: task status is PENDING by default.
        PENDING,

        // info: task is RUNNING after execute.
        RUNNING,

        // info: task is FINISHED when all work finish(include callback finish).
        FINISHED
    }

    private Executor executor;
    private Status status = Status.PENDING;
    private TaskHandler handler = null;
    private FutureTask<Result> mFuture = null;


    /**
     * Set by TaskCallable when run() throws; finish() then skips the callback and the post-execute
     * hook.
     */
    final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as TaskCallable starts; TaskFuture reads it so a future that completes without
     * the callable running still posts a result, while one that ran does not post twice.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    Result mResult = null;
    /**
     * TaskCallable passes this to setThreadPriority on the thread that runs the task, before
     * doInBackground.
     */
    int priority = android.os.Process.THREAD_PRIORITY_DEFAULT;
    private boolean runOnMain = false;

    private Runnable preExecuteHook=null;
    private Runnable postExecuteHook=null;


    private TaskCallback<Result> callback = null;

    public Task()
    {
        // Each task gets its own handler bound to the main looper, so finish() runs on the main
        // thread whichever thread built the task.
        handler = new TaskHandler();
    }


    protected abstract Result doInBackground();



    /**
     * Called on the main thread for progress messages; the base version ignores the percent.
     */
    protected void onProgressUpdate(int percent)
    {
    }


    final void postResult(Result result)
    {
        // Called from the thread that ran the task; the message carries the task and its result to
        // TaskHandler, which calls finish() on the main looper.
        handler.obtainMessage(TaskHandler.MESSAGE_POST_RESULT, new TaskMessage<>(this, result)).sendToTarget();
    }



    private void finish(Result result)
    {
        {
            // A task whose work threw still reaches FINISHED below, but its callback and hook are
            // skipped.
            if (!mCancelled.get())
            {
                if (callback != null)
                {
                    callback.onResult(result);
                }
                if (postExecuteHook != null)
                {
                    postExecuteHook.run();
                }
            }
        }
        status = Status.FINISHED;
    }

    void execute()
    {
        // A task can run only once: starting the same task twice gets it polled off the scheduler
        // queue a second time, and that execute throws here on the main thread.
        if (status != Status.PENDING)
        {
            switch (status)
            {

                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
            }
        }

        status = Status.RUNNING;

        if (preExecuteHook != null)
        {
            preExecuteHook.run();
        }

        // TaskCallable does the work and posts the result; TaskFuture posts it instead if the
        // callable never started.
        TaskCallable callable=new TaskCallable(this);
        mFuture = new TaskFuture(this,callable);

        // With runOnMain set, doInBackground also runs on the main looper, after whatever messages
        // are already queued there.
        if (runOnMain)
        {
            handler.post(mFuture);
        }
        else
        {
            if (executor == null)
            {
                executor = TaskExecutor.THREAD_POOL_EXECUTOR;
            }
            executor.execute(mFuture);
        }
    }


    @Override public final void run()
    {
        // The result goes into a field because both TaskCallable and TaskFuture read mResult when
        // posting it.
        mResult = doInBackground();
    }


    /**
     * Use this method to schedule this task for execution. See {@link TaskScheduler}
     */
    public final void start()
    {
        TaskScheduler.getInstance().schedule(this);
    }

    public static final class TaskBuilder<T>
    {
        private Task<T> task;

        private TaskBuilder(Task task)
        {
            this.task = task;
        }


        /**
         * Builder setters write straight into the wrapped task, and build() returns that same
         * instance.
         */
        public TaskBuilder setCallback(TaskCallback<T> callback)
        {
            task.callback = callback;
            return this;
        }

        public Task build()
        {
            return task;
        }

        public TaskBuilder setRunOnMain(boolean runOnMain)
        {
            task.runOnMain = runOnMain;
            return this;
        }
    }

    private static class TaskHandler extends Handler
    {
        // info: finish message type.
        private static final int MESSAGE_POST_RESULT = 1;
        // info: progress message type.
        private static final int MESSAGE_POST_PROGRESS = 2;

        // info: messages are handled on the main looper.
        public TaskHandler()
        {
            super(Looper.getMainLooper());
        }

        /**
         * Both message types carry a TaskMessage; for progress messages its data is cast to
         * Integer and passed as the percent.
         */
        @SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" }) @Override public void handleMessage(Message msg)
        {
            TaskMessage result = (TaskMessage) msg.obj;
            switch (msg.what)
            {
                case MESSAGE_POST_RESULT:
                    // info: deliver the result and mark the task finished.
                    result.task.finish(result.mData);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate((Integer) result.mData);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("RawUseOfParameterizedType") private static class TaskMessage<Data>
    {
        final Task task;
        final Data mData;

        TaskMessage(Task task, Data data)
        {
            this.task = task;
            this.mData = data;
        }
    }
}
