// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs analytics work in the background. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task after the delay (ms), first cancelling the earlier run if it has not started. */
    public ScheduledFuture schedule(ScheduledFuture previous, Runnable task, long delayMs) {
        if (previous != null && !previous.isDone()) {
            previous.cancel(false);
        }
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
