/*
 * Provides the schedulers that the chain stages attach to. Every constructor funnels into the
 * eleven-argument one, which creates one main scheduler and layers the network and io schedulers
 * over it. As a result, the high, normal, low and UI schedulers all draw on the main scheduler.
 * getIoScheduler stands apart and lazily creates one of two UI scheduler kinds.
 */
package com.taobao.phenix.chain;

import com.taobao.rxm.schedule.BaseScheduler;
import com.taobao.rxm.schedule.LimitedScheduler;
import com.taobao.rxm.schedule.Scheduler;
import com.taobao.rxm.schedule.SchedulerProvider;
import com.taobao.rxm.schedule.SimpleScheduler;
import com.taobao.rxm.schedule.ThreadPoolScheduler;
import com.taobao.rxm.schedule.UiFifoScheduler;
import com.taobao.rxm.schedule.UiPriorityScheduler;
import com.taobao.rxm.schedule.WrappedScheduler;

public class SchedulerSupplier implements SchedulerProvider {
    private int workerCount;
    private int queueSize;
    private BaseScheduler networkScheduler;
    private Scheduler lazyCpuScheduler;
    
    private final Scheduler mainScheduler;
    private Scheduler ioScheduler;
    
    private static boolean useAltScheduler = false;

    public SchedulerSupplier() {
        // Defaults: no outer scheduler, prestart 3, max pool 6, keep-alive 8, queue 5, block wait
        // 1500, 3 io threads, 5 network workers, network queue 2, and readPermit -1, which selects
        // SimpleScheduler for the network.
        this(null, 3, 6, 8, 5, 1500, 3, 5, 2, -1);
    }

    public SchedulerSupplier(Scheduler outerScheduler, int prestartCount, int maxPoolSize, int keepAliveSeconds, int queueSize, int blockWaitMills,
                             int ioThreadCount, int networkWorkerCount, int networkQueueSize) {
        this(outerScheduler, prestartCount, maxPoolSize, keepAliveSeconds, queueSize, blockWaitMills, ioThreadCount, networkWorkerCount, networkQueueSize, -1);
    }

    public SchedulerSupplier(Scheduler outerScheduler, int prestartCount, int maxPoolSize, int keepAliveSeconds, int queueSize, int blockWaitMills,
                             int ioThreadCount, int networkWorkerCount, int networkQueueSize, int readPermit) {
        this(outerScheduler, prestartCount, maxPoolSize, keepAliveSeconds, queueSize, blockWaitMills, ioThreadCount, networkWorkerCount, networkQueueSize, readPermit, false);
    }
    
    public SchedulerSupplier(Scheduler outerScheduler, int prestartCount, int maxPoolSize, int keepAliveSeconds, int queueSize, int blockWaitMills,
            int ioThreadCount, int networkWorkerCount, int networkQueueSize, int readPermit, boolean disableSchedulerPool) {
        // With no outer scheduler, or with the pool disabled, a ThreadPoolScheduler is created
        // here; otherwise the outer scheduler is wrapped with the given limits.
        if (outerScheduler == null || disableSchedulerPool) {
            mainScheduler = new ThreadPoolScheduler("Phenix-Scheduler", prestartCount, maxPoolSize, keepAliveSeconds, queueSize, blockWaitMills);
        } else {
            mainScheduler = new WrappedScheduler(outerScheduler, maxPoolSize, queueSize, blockWaitMills);
        }
        this.workerCount = networkWorkerCount;
        this.queueSize = networkQueueSize;
        // A positive readPermit gives a LimitedScheduler; zero or below gives a SimpleScheduler
        // with networkWorkerCount workers.
        if (readPermit > 0) {
            networkScheduler = new LimitedScheduler(mainScheduler, workerCount, readPermit);
        } else {
            networkScheduler = new SimpleScheduler(mainScheduler, workerCount);
        }
        ioScheduler = new SimpleScheduler(mainScheduler, ioThreadCount);
    }

    @Override
    public Scheduler getHighScheduler() {
        return mainScheduler;
    }

    @Override
    public Scheduler getNormalScheduler() {
        return networkScheduler;
    }

    @Override
    public Scheduler getLowScheduler() {
        return ioScheduler;
    }

    /**
     * Returns the same instance as getHighScheduler.
     */
    @Override
    public Scheduler getUiScheduler() {
        return mainScheduler;
    }

    @Override
    public Scheduler getIoScheduler() {
        if (lazyCpuScheduler == null) {
            lazyCpuScheduler = useAltScheduler ? new UiFifoScheduler() : new UiPriorityScheduler();
        }
        return lazyCpuScheduler;
    }
}
