/*
 * Runs ScheduledTasks on the Android main thread in arrival order. enqueue either posts each task
 * on its own or adds it to a concurrent queue and posts this scheduler only when the queue goes
 * from empty to non-empty. run then drains the queue in bursts, yielding the main looper after a
 * budget of runs or time and reposting itself while tasks remain.
 */
package com.taobao.rxm.schedule;

import android.os.Handler;
import android.os.Looper;

import com.taobao.rxm.common.RxmConfig;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UiFifoScheduler implements Scheduler, Runnable {

    /**
     * Captured when the class is loaded; isInStartupWindow measures its 4000 ms window from this
     * instant.
     */
    private static final long startTimeMillis = System.currentTimeMillis();

    private final ConcurrentLinkedQueue<ScheduledTask> queue;
    private final Handler mHandler;

    /**
     * These two counters form the per-burst budget and are changed only in run.
     */
    private int consecutiveRuns;
    private long busyTimeMillis;

    public UiFifoScheduler() {
        queue = new ConcurrentLinkedQueue<ScheduledTask>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * True for the first 4000 ms after class load when startup boost is on; the drain is then
     * posted with postAtFrontOfQueue, ahead of other main-thread messages.
     */
    private boolean isInStartupWindow() {
        return RxmConfig.isStartupBoostEnabled()
                && (System.currentTimeMillis() - startTimeMillis < 4000);
    }

    @Override
    public void enqueue(ScheduledTask task) {
        if (RxmConfig.isDirectUiPostEnabled()) {
            mHandler.post(new FifoTaskPoster(this, task));
        } else {
            boolean wasQueueEmpty;
            // The empty check and the add happen under one lock so that only the enqueue that
            // fills an empty queue posts this runnable.
            synchronized (queue) {
                wasQueueEmpty = queue.isEmpty();
                queue.add(task);
            }

            if (wasQueueEmpty && !queue.isEmpty()) {
                if (isInStartupWindow()) {
                    mHandler.postAtFrontOfQueue(this);
                } else {
                    mHandler.post(this);
                }
            }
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
        return "ui thread scheduler status:\nqueue size:" + getQueueSize();
    }

    @Override
    public void run() {
        ++consecutiveRuns;
        // After the tenth task in a burst (the 11th call) or more than 8 ms of task time, the
        // counters reset and the drain is reposted rather than continued. Example: with 3 ms tasks
        // busy time goes 3, 6, 9, so three tasks run and the fourth call yields.
        if (consecutiveRuns > 10 || busyTimeMillis > 8L) {
            consecutiveRuns = 0;
            busyTimeMillis = 0;

            // If the queue is empty nothing is posted; the next enqueue onto an empty queue
            // restarts draining.
            if (!queue.isEmpty()) {
                if (isInStartupWindow()) {
                    mHandler.postAtFrontOfQueue(this);
                } else {
                    mHandler.post(this);
                }
            }

            return;
        }

        ScheduledTask task;
        synchronized (queue) {
            task = queue.poll();
        }

        // When the queue is empty the burst just ends without resetting the counters, so the next
        // burst starts with what is left of the budget.
        if (task != null) {
            long startTime = System.currentTimeMillis();
            task.run();

            busyTimeMillis += System.currentTimeMillis() - startTime;
            // Recursion continues the burst; its depth is bounded by the budget check above.
            run();
        }
    }
}
