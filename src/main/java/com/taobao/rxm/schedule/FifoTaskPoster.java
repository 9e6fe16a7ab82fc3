/*
 * Wraps one ScheduledTask as a Runnable so UiFifoScheduler can post it straight to the main-thread
 * Handler.
 */
package com.taobao.rxm.schedule;

class FifoTaskPoster implements Runnable {

    final UiFifoScheduler owner;
    final ScheduledTask task;

    FifoTaskPoster(UiFifoScheduler owner, ScheduledTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
