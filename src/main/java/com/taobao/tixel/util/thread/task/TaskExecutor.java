/*
 * Owns the shared thread pool that background tasks run on, with a bounded work queue whose size
 * TaskScheduler reads to throttle dispatch. Each time the queue accepts a runnable, the registered
 * listener is told; the scheduler uses this to post another dispatch pass to the main thread.
 */
package com.taobao.tixel.util.thread.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor
{
    interface DispatchListener
    {
        void onDispatch();
    }

    static DispatchListener idleListener;

    private static final ThreadFactory sThreadFactory = new ThreadFactory()
    {
        private final AtomicInteger mCount = new AtomicInteger(1);

        // info: create thread for pool execute.
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "internal-pool->Task-" + mCount.getAndIncrement());
        }
    };
    /**
     * Capacity 128; since the pool's maximum equals its core size, the executor rejects a
     * submission once all threads exist and this queue is full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128)
    {
        // ThreadPoolExecutor starts a new thread while fewer than the core count exist and
        // otherwise offers here, so the listener fires only for runnables that pass through this
        // queue.
        @Override public boolean offer(Runnable runnable)
        {
            boolean isAccepted = super.offer(runnable);
            if (isAccepted && idleListener != null)
            {
                idleListener.onDispatch();
            }
            return isAccepted;
        }
    };

    /**
     * An {@link java.util.concurrent.ThreadPoolExecutor} that can be used to execute tasks in parallel.
     */
    static final Executor THREAD_POOL_EXECUTOR;

    static
    {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(TaskPoolSizes.CORE_POOL_SIZE, TaskPoolSizes.MAXIMUM_POOL_SIZE,
                60L, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Idle threads, core ones included, end after 60 seconds and are created again when work
        // arrives.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    static void setIdleListener(DispatchListener listener)
    {
        TaskExecutor.idleListener = listener;
    }

    /**
     * Counts only runnables still waiting, not those already running.
     */
    static int queuedTaskCount()
    {
        return sPoolWorkQueue.size();
    }

}
