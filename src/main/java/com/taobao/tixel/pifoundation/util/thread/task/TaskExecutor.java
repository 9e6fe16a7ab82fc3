/*
 * Holds the shared thread pool, sized at processor count plus one for both core and maximum
 * threads. The pool is fed by a TaskQueue bounded at 128. That queue reports removals and peeks to
 * a single static listener.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    interface QueueListener {
        void onQueueChanged();
    }

    /**
     * Setting the listener replaces the previous one; TaskScheduler registers itself when it is
     * constructed.
     */
    static QueueListener queueListener;

    static void setQueueListener(QueueListener queueListener) {
        TaskExecutor.queueListener = queueListener;
    }

    /**
     * Counts only tasks waiting for a thread, not tasks already running.
     */
    static int getQueueSize() {
        return sPoolWorkQueue.size();
    }

    private static final ThreadFactory sThreadFactory = new UrlUtils();
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new TaskQueue(128);

    /**
    * An {@link Executor} that can be used to execute tasks in parallel.
    */
    static final Executor THREAD_POOL_EXECUTOR = createExecutor();

    private static Executor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                PoolConfig.CORE_POOL_SIZE,
                PoolConfig.MAXIMUM_POOL_SIZE,
                60L, TimeUnit.SECONDS,
                sPoolWorkQueue,
                sThreadFactory);
        // Core threads may time out after 60 idle seconds, so the pool can shrink to zero threads.
        // Under the default policy, submitting when the queue is full and every thread is busy
        // throws RejectedExecutionException.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

}
