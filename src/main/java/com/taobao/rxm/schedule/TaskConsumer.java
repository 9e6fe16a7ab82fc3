package com.taobao.rxm.schedule;

/**
 * Receives what a {@link ScheduledTask} produced; the result is released with the task's
 * resources when it is {@link com.taobao.rxm.common.Releasable}.
 */
public class TaskConsumer {
    public Object result;
}
