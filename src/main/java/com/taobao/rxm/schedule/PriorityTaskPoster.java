/*
 * Runnable wrapper that runs a single ScheduledTask when UiPriorityScheduler posts it directly to
 * the main-looper Handler instead of queueing it.
 */
package com.taobao.rxm.schedule;

class PriorityTaskPoster implements Runnable {

    final UiPriorityScheduler owner;
    final ScheduledTask task;

    PriorityTaskPoster(UiPriorityScheduler owner, ScheduledTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }

}
