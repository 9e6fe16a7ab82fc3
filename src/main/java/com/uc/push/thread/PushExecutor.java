/*
 * A process-wide entry point that runs push work on a shared thread pool. The pool is created
 * lazily on the first call to execute. If that creation fails, execute runs the task on a
 * single-thread pool built just for that call.
 */
package com.uc.push.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PushExecutor {
    public final static PushExecutor INSTANCE = new PushExecutor();

    private PushExecutor() {
    }

    private ExecutorService executorService;

    /**
     * The method is synchronized, so concurrent first calls create only one pool.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            try {
                // The pool keeps up to 5 core threads. Extra tasks wait in a queue of 1024.
                // Threads beyond the core, up to 200, start only when that queue is full, and they
                // exit as soon as they are idle. Past that limit, AbortPolicy throws
                // RejectedExecutionException.
                ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("demo-pool-%d").build();
                //Common Thread Pool
                executorService = new ThreadPoolExecutor(5, 200,
                        0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(1024), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
            } catch (Exception e) {

            }
        }
        return executorService;
    }

    public void execute(Runnable runnable) {
        ExecutorService executorService = getExecutorService();
        // The fallback pool has one thread and a queue of 1024. It is not stored, so the next call
        // tries the shared pool again.
        if (executorService == null) {
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("demo-pool-%d").build();
            executorService = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(1024), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        }
        // A RejectedExecutionException from a full pool propagates to the caller.
        executorService.execute(runnable);
    }
}
