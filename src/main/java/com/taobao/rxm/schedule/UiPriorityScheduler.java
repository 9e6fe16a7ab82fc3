/*
 * Main-thread scheduler that runs queued ScheduledTasks highest priority first, and earlier
 * timestamp first among equals, as ScheduledTask.compareTo orders them. The executing flag,
 * guarded by this object's monitor, keeps at most one drain runnable outstanding. run drains in
 * bursts with the same 10-run and 8 ms budget as UiFifoScheduler, reposting itself while tasks
 * remain.
 */
package com.taobao.rxm.schedule;

import android.os.Handler;
import android.os.Looper;

import com.taobao.rxm.common.RxmConfig;

import java.util.PriorityQueue;

public class UiPriorityScheduler implements Scheduler, Runnable {

    private final PriorityQueue<ScheduledTask> queue;

    private final Handler mHandler;
    private int consecutiveRuns;
    /**
     * True while a drain is posted or running; set and cleared only under this object's lock.
     */
    private boolean executing;
    private long busyTimeMillis;

    public UiPriorityScheduler() {
        // 200 is only the initial capacity; the queue grows as needed.
        queue = new PriorityQueue<ScheduledTask>(200);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public synchronized void enqueue(ScheduledTask task) {
        if (RxmConfig.isDirectUiPostEnabled()) {
            mHandler.post(new PriorityTaskPoster(this, task));
        } else {
            queue.add(task);
            // Only the enqueue that finds no drain in progress posts this runnable; later tasks
            // are picked up by that drain.
            if (executing || queue.isEmpty()) {
                return;
            }
            executing = true;
            mHandler.post(this);
        }
    }

    @Override
    public boolean isMainThreadBound() {
        return true;
    }

    @Override
    public int getQueueSize() {
        return queue.size();
    }

    @Override
    public String getStatus() {
        return "ui thread scheduler status:\nqueue size:" + getQueueSize() + "\nexecuting:" + executing;
    }

    @Override
    public void run() {
        ++consecutiveRuns;
        if (consecutiveRuns > 10 || busyTimeMillis > 8L) {
            consecutiveRuns = 0;
            busyTimeMillis = 0;

            // Checking the queue and clearing executing under the lock keeps a concurrent enqueue
            // from seeing executing still true and leaving its task queued with no drain posted.
            synchronized (this) {
                if (queue.size() > 0) {
                    mHandler.post(this);
                } else {
                    executing = false;
                }
            }

            return;
        }

        ScheduledTask task = null;
        synchronized (this) {
            task = queue.poll();
            // Clearing executing on an empty queue lets the next enqueue start a new drain; the
            // counters are not reset here and carry into that drain.
            if (task == null) {
                executing = false;
            }
        }
        if (task != null) {
            long startTime = System.currentTimeMillis();
            task.run();

            busyTimeMillis += System.currentTimeMillis() - startTime;
            run();
        }
    }

}
