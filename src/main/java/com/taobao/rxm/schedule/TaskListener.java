package com.taobao.rxm.schedule;

/**
 * Told when a {@link ScheduledTask} has finished running.
 */
public interface TaskListener {
    void onTaskComplete(ScheduledTask task);
}
