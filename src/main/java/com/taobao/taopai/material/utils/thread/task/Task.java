package com.taobao.taopai.material.utils.thread.task;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A one-shot unit of work. doWork runs on a pool thread or the main thread, then finish delivers
 * the result on the main thread. The status moves PENDING, RUNNING, FINISHED.
 */
public abstract class Task<Result> implements Runnable {

    public final AtomicBoolean mCancelled = new AtomicBoolean();
    public final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    public Task.Status mStatus = Status.PENDING;
    public InternalHandler mMainHandler = null;
    public FutureTask<Result> mFuture = null;
    public Result mResult = null;
    public int mExecutePriority = Process.THREAD_PRIORITY_DEFAULT;
    public boolean mRunUIThread = false;//是否运行在主线程， 默认运行在工作现场
    public Executor mExecutorService; // 用于切换线程池
    public Runnable mPrefixRunnable = null;// 在真正开始执行前执行runnable
    public Runnable mSuffixRunnable = null;// 在执行完成后执行runnable
    public IResultCallback<Result> mResultCallback = null;// 执行结果回调

    /**
     * Writes straight into the wrapped task's fields; build returns that same instance.
     */
    public static final class Builder<T> {
        public Task<T> mTask;

        private Builder(Task<T> task) {
            mTask = task;
        }

        public Builder runUIThread(boolean runUIThread) {
            mTask.mRunUIThread = runUIThread;
            return this;
        }

        public Builder withResultCallback(IResultCallback<T> resultCallback) {
            mTask.mResultCallback = resultCallback;
            return this;
        }

        public Task build() {
            return mTask;
        }
    }

    /**
     * The handler is bound to the main looper, so a task may be constructed on any thread and its
     * result still arrives on the main thread.
     */
    public Task() {
        mMainHandler = new InternalHandler();
    }

    public final void start() {
        // queue the task in TaskManager, which schedules it on the main thread
        TaskManager.getInstance().submit(this);
    }

    /**
     * Called by TaskManager on the main thread. A task that already ran or is running throws, so
     * an instance cannot be started twice.
     */
    public void realStart() {
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        mStatus = Status.RUNNING;
        // The prefix runs synchronously on the calling thread, before the work is handed off.
        if (mPrefixRunnable != null) {
            mPrefixRunnable.run();
        }
        Callable<Result> task = new Callable<Result>() {

            @Override
            public Result call() {
                // Records that call() began, so done() does not post a second finish message.
                mTaskInvoked.set(true);
                try {
                    Process.setThreadPriority(mExecutePriority);
                    Task.this.run();
                    // Flushes Binder commands queued by doWork before the result is posted.
                    Binder.flushPendingCommands();
                } catch (Throwable e) {
                    // On failure the task is marked cancelled, so finish skips the callback and
                    // suffix. A finish message is still posted so the status reaches FINISHED, and
                    // the rethrown throwable completes the future exceptionally.
                    try {
                        mCancelled.set(true);
                        Log.e("ThreadTask", "run error " + e.getMessage());
                        throw e;
                    } finally {
                        // send finish msg to UI thread
                        postResult(mResult);
                    }
                }
                postResult(mResult);
                return mResult;
            }
        };
        // done() also fires when the future is cancelled before call() runs; in that case this
        // posts the only finish message.
        mFuture = new FutureTask<Result>(task) {
            @Override
            public void done() {
                super.done();
                if (!mTaskInvoked.get()) {
                    postResult(mResult);
                }
            }
        };
        // UI-thread work is posted rather than run inline, so it starts in a later main-loop
        // message.
        if (mRunUIThread) {
            mMainHandler.post(mFuture);
        } else {
            // With no executor set, the shared pool is used and stored for later reads.
            if (mExecutorService == null) {
                mExecutorService = TaskExecutor.THREAD_POOL_EXECUTOR;
            }
            mExecutorService.execute(mFuture);
        }
    }

    /**
     * Always goes through the main looper, even when already on the main thread.
     */
    public final void postResult(Result result) {
        Message message = mMainHandler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT, new TaskResult<Result>(this, result));
        message.sendToTarget();
    }

    public static class TaskResult<Data> {
        public final Task mTask;
        public final Data mData;

        public TaskResult(Task task, Data data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * Runs on the UI thread after {@link #doWork}. The
     * specified result is the value returned by {@link #doWork}.
     *
     * @param result The result of the operation computed by {@link #doWork}.
     * @see #doWork
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public final void finish(Result result) {
        // A failed task gets no callback or suffix, but its status is still set to FINISHED.
        if (!mCancelled.get()) {
            if (mResultCallback != null) {
                mResultCallback.onResult(result);
            }
            if (mSuffixRunnable != null) {
                mSuffixRunnable.run();
            }
        }
        mStatus = Status.FINISHED;
    }

    /**
     * Runs on the UI thread when a progress message is handled.
     *
     * @param values The value indicating progress.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onProgressUpdate(int values) {
    }

    @Override
    public final void run() {
        // Stores the result for postResult. run is final, so subclasses override doWork instead.
        mResult = doWork();
    }

    /**
     * Override this method to build a task. Runs on a non-UI thread
     * unless the task is set to run on the UI thread.
     */
    public abstract Result doWork();

    /**
     * Wraps a plain Runnable; the result is always null.
     */
    public static Task build(final Runnable runnable) {
        return new Task<Object>() {
            @Override
            public Object doWork() {
                runnable.run();
                return null;
            }
        };
    }

    public static Builder createBuilder(Runnable runnable) {
        Task task = build(runnable);
        return new Builder(task);
    }

    public static <T> Builder<T> createBuilder(Task<T> task) {
        Builder<T> builder = new Builder<T>(task);
        return builder;
    }

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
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

    public static class InternalHandler extends Handler {
        private static final int MESSAGE_POST_RESULT = 0x1;
        private static final int MESSAGE_POST_PROGRESS = 0x2;

        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // Both message kinds carry a TaskResult. A progress message must hold an Integer or
            // the cast throws.
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.mTask.finish(result.mData);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate((Integer) result.mData);
                    break;
            }
        }
    }
}
