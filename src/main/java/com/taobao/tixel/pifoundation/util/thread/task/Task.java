/*
 * A one-shot unit of background work whose results come back on the main thread. start hands the
 * task to the scheduler singleton, which later calls execute on the main thread. execute runs the
 * pre-execute hook, wraps the task in a TaskCallable inside a TaskFuture, and sends that future
 * either to the main-thread handler or to an executor. The callable stores doInBackground's value
 * in mResult and posts it to MainHandler. MainHandler then calls finish, which runs the callback
 * and the post hook unless the task was cancelled. Status goes from PENDING to RUNNING in execute
 * and to FINISHED in finish.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task<Result> implements Runnable {
    private Executor executor;

    public enum  Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }
    /**
     * TaskCallable sets this when the body throws. Once it is set, finish skips the result
     * callback and the post-execute hook.
     */
    final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * TaskCallable sets this as it starts. TaskFuture posts a result itself only when this is
     * still false, so a future that never ran still reaches finish.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    /**
     * Only execute and finish change this, and execute rejects any state other than PENDING.
     */
    private Status status = Status.PENDING;

    private MainHandler mHandler = null;
    private FutureTask<Result> mFuture = null;

    Result mResult = null;
    /**
     * TaskCallable passes this to Process.setThreadPriority on the thread that runs the body; 0 is
     * the default priority.
     */
    int threadPriority = 0;
    /**
     * When true, execute posts the future to the main-thread handler, so doInBackground runs on
     * the main thread instead of in the pool.
     */
    private boolean mPostToMainThread = false;

    private Runnable mPreExecute = null;
    private Runnable mPostExecute = null;
    private ResultCallback<Result> mResultCallback = null;

    /**
     * Each task gets its own handler bound to the main looper, so result messages are handled on
     * the main thread whichever thread built the task.
     */
    public Task() {
        mHandler = new MainHandler();
    }

    public static <T> TaskBuilder<T> builder(Task<T> task) {
        return new TaskBuilder<T>(task);
    }

    public static Task fromRunnable(Runnable runnable) {
        return new RunnableTask(runnable);
    }

    public static TaskBuilder builderFromRunnable(Runnable runnable) {
        RunnableTaskWrapper wrapper = new RunnableTaskWrapper(runnable);
        return new TaskBuilder<Object>(wrapper);
    }

    /**
     * Keeps the result in mResult for TaskCallable to post. Because run is final, subclasses can
     * supply work only through doInBackground.
     */
    @Override
    final public void run() {
        mResult = doInBackground();
    }

    protected abstract Result doInBackground();

    protected void onProgressUpdate(int progress) {
    }

    /**
     * Can run on a worker thread or inside TaskFuture.done. The message carries this task and the
     * result to MainHandler, which calls finish on the main thread.
     */
    final void postResult(Result result) {
        mHandler.obtainMessage(MainHandler.MESSAGE_POST_RESULT, new TaskMessage<Result>(this, result)).sendToTarget();
    }

    /**
     * Does not run the task now: the scheduler posts an AddTaskRunnable, so execute happens on a
     * later turn of the main looper.
     */
    final public void start() {
        TaskScheduler.getInstance().enqueue(this);
    }

    /**
     * A second call throws because status is no longer PENDING. The pre-execute hook runs on the
     * calling thread before the task is submitted.
     */
    void execute() {
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        this.status = Status.RUNNING;

        if (mPreExecute != null) {
            mPreExecute.run();
        }

        TaskCallable callable = new TaskCallable(this);
        // Each call builds a fresh callable and future. The callable sets mTaskInvoked, which
        // TaskFuture reads to decide whether it must post the result itself.
        mFuture = new TaskFuture(this, callable);

        if (mPostToMainThread) {
            mHandler.post(mFuture);
        } else {
            // The first time a task goes to an executor, it falls back to the shared pool if none
            // was assigned.
            if (executor == null) {
                executor = TaskExecutor.THREAD_POOL_EXECUTOR;
            }
            executor.execute(mFuture);
        }
    }

    /**
     * Runs on the main thread through MainHandler. If the body threw, the callbacks are skipped
     * but status still becomes FINISHED.
     */
    private void finish(Result result){
        if (!mCancelled.get()) {
            if (mResultCallback != null) {
                mResultCallback.onResult(result);
            }

            if (mPostExecute != null) {
                mPostExecute.run();
            }
        }

        status = Status.FINISHED;
    }

    /**
     * Bound to the main looper. It chooses the action by msg.what and expects msg.obj to be a
     * TaskMessage.
     */
    private static class MainHandler extends Handler {
        private static final int MESSAGE_POST_RESULT = 0x01;
        private static final int MESSAGE_PROGRESS_UPDATE = 0x02;

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            TaskMessage result = (TaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.mData);
                    break;
                case MESSAGE_PROGRESS_UPDATE:
                    // Progress messages must carry an Integer in mData, or this cast fails.
                    result.task.onProgressUpdate((Integer) result.mData);
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static class TaskMessage<Data> {
        final Task task;
        final Data mData;

        TaskMessage(Task task, Data data) {
            this.task = task;
            this.mData = data;
        }
    }

    /**
     * Each setter changes the wrapped task in place, and build returns that same instance.
     */
    public final static class TaskBuilder<T> {
        private Task<T> task;

        private TaskBuilder(Task task) {
            this.task = task;
        }

        public TaskBuilder setResultCallback(ResultCallback<T> callback) {
            this.task.mResultCallback = callback;
            return this;
        }

        public Task build() {
            return task;
        }

        /**
         * Takes effect only if set before execute runs, because execute reads the flag at that
         * point.
         */
        public TaskBuilder setPostToMainThread(boolean postToMainThread) {
            task.mPostToMainThread = postToMainThread;
            return this;
        }
    }
}
