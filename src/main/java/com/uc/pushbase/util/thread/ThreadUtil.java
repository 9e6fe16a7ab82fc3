/*
 * Runs tasks on one shared thread pool that is built lazily, with 5 core threads, up to 200
 * threads and a queue bounded at 1024. excute gets the pool from the synchronized getter. If the
 * pool could not be built, the task runs on a new single-thread pool instead. With AbortPolicy, a
 * full pool throws RejectedExecutionException to the caller.
 */
package com.uc.pushbase.util.thread;

import com.uc.push.thread.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtil {

    public static final ThreadUtil INST = new ThreadUtil();
    private ExecutorService executors;

    private ThreadUtil() {
    }

    public void excute(Runnable r) {
        ExecutorService executors = getExecutorService();
        if (executors != null) {
            executors.execute(r);
        } else {
            // A fallback pool is created on each call that reaches this branch, so each such task
            // gets its own one-thread pool.
            ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat("demo-pool-%d").build();
            ExecutorService singleThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), factory, new ThreadPoolExecutor.AbortPolicy());
            singleThreadPool.execute(r);
        }
    }

    /**
     * Being synchronized, concurrent first callers build only one pool. If the build fails, the
     * field stays null and the next call tries again.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executors == null) {
            try {
                ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat("demo-pool-%d").build();
                executors = new ThreadPoolExecutor(5, 200, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), factory, new ThreadPoolExecutor.AbortPolicy());
            } catch (Exception e) {
            }
        }
        return executors;
    }

}
