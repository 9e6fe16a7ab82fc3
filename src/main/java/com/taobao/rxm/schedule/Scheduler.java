package com.taobao.rxm.schedule;

/**
 * {@link Scheduler} is the interface to support {@link ScheduledTask}'s ability to dispatch
 * the task to somewhere to execute. It also provide debug information about the scheduler.
 * Be care that the <b>executor</b> of the scheduler could be anything, such as a java threadpool
 * , a handler or a thread.
 */
public interface Scheduler {

    /**
     * Hands the task to this scheduler's executor to run.
     */
    void enqueue(ScheduledTask task);

    /**
     * True when tasks run on the main thread.
     */
    boolean isMainThreadBound();

    int getQueueSize();

    String getStatus();
}
