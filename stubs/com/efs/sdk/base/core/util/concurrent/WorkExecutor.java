// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/** Runs SDK work on a small pool; null when the work could not be taken. */
public class WorkExecutor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static Future<?> submit(Runnable task) {
        try {
            return POOL.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }
}
