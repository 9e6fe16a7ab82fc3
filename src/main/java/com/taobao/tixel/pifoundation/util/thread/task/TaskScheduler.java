/*
 * Main-thread gate between started tasks and the pool. Started tasks wait in an unbounded deque,
 * and each add dispatches at most one of them. Each change to the pool queue schedules a drain
 * pass that dispatches up to 64 more, after checking the queue size first.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TaskScheduler implements TaskExecutor.QueueListener {

    /**
     * Read and changed by the main-thread runnables that this class posts: AddTaskRunnable and
     * DrainRunnable.
     */
    final ArrayDeque<Task<?>> pendingTasks = new ArrayDeque<>();

    private Handler mMainHandler;
    private Runnable drainRunnable;

    private TaskScheduler() {
        mMainHandler = new Handler(Looper.getMainLooper());
        drainRunnable = new DrainRunnable(this);
        TaskExecutor.setQueueListener(this);
    }

    private final static class InstanceHolder {
        private final static TaskScheduler INSTANCE = new TaskScheduler();
    }

    static TaskScheduler getInstance() {
        //noinspection StaticInitializerReferencesSubClass
        return InstanceHolder.INSTANCE;
    }

    final void tryDispatch() {
        // At 127 or more queued tasks, the task stays pending until a later queue change drains
        // it.
        if (TaskExecutor.getQueueSize() >= 127) {
            return;
        }

        dispatchNext();
    }

    final boolean dispatchNext() {
        Task task = pendingTasks.poll();

        if (null != task) {
            task.execute();
            return true;
        }

        return false;
    }


    @Override
    public void onQueueChanged() {
        // Removing before posting merges a burst of queue changes into one pending drain. This
        // method is called from worker threads.
        mMainHandler.removeCallbacks(drainRunnable);
        mMainHandler.post(drainRunnable);
    }

    void enqueue(Task task) {
        mMainHandler.post(new AddTaskRunnable(this, task));
    }

}
