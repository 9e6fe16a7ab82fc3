/*
 * Holds thread-count, queue, keep-alive, retry and priority settings and turns them into a
 * SchedulerSupplier once. A provider that is already present is returned as is, not rebuilt from
 * these settings. setPrefetchEnabled returns the builder for chaining.
 */
package com.taobao.phenix.config;

import com.taobao.phenix.chain.SchedulerSupplier;
import com.taobao.rxm.schedule.Scheduler;
import com.taobao.rxm.schedule.SchedulerProvider;

public class SchedulerBuilder {
    private int fetchThreads = 3;
    private int decodeThreads = 5;
    private SchedulerProvider scheduler;
    private int retryCount = 2;
    private Scheduler taskExecutor;
    private boolean built;
    private int priorityLimit = -1;
    private int highPriorityThreads = 3;
    private int lowPriorityThreads = 6;
    private int queueSize = 8;
    private int idleThreads = 5;
    private int keepAliveMillis = 1500;
    private boolean prefetchEnabled = true;

    public synchronized SchedulerProvider buildScheduler() {
        // Either condition returns early, so settings changed after the first build, prefetch
        // included, have no effect.
        if (built || scheduler != null) {
            return scheduler;
        }
        // Arguments are passed positionally, so their order must match the SchedulerSupplier
        // constructor's parameters.
        scheduler = new SchedulerSupplier(taskExecutor, highPriorityThreads, lowPriorityThreads,
                queueSize, idleThreads, keepAliveMillis, fetchThreads, decodeThreads, retryCount, priorityLimit, prefetchEnabled);
        built = true;
        return scheduler;
    }

    public SchedulerBuilder setPrefetchEnabled(boolean prefetchEnabled) {
        this.prefetchEnabled = prefetchEnabled;
        return this;
    }
}
