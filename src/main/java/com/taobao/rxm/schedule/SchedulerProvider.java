package com.taobao.rxm.schedule;

/**
 * {@link SchedulerProvider} is the provider interface that hands out the schedulers,
 * so callers do not need to know how the schedulers are found or created.
 */
public interface SchedulerProvider {

    /**
     * Each getter returns the scheduler for one lane.
     */
    Scheduler getHighScheduler();

    Scheduler getNormalScheduler();

    Scheduler getLowScheduler();

    Scheduler getUiScheduler();

    Scheduler getIoScheduler();
}
