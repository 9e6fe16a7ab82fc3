/*
 * Holds the FIFO queue of started tasks and feeds them to their executors from the main thread.
 * schedule() posts an enqueue step to the main handler, so the unsynchronized pendingTasks deque
 * is touched only there. Each enqueue tries one dispatch, and each time the pool queue accepts
 * work, onDispatch posts a dispatch pass that pulls more tasks.
 */
package com.taobao.tixel.util.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class  TaskScheduler
        implements TaskExecutor.DispatchListener
{

    private Handler mMainHandler;
    private Runnable dispatchRunnable;
    final ArrayDeque<Task<?>> pendingTasks = new ArrayDeque<>();

    private static final class InstanceHolder
    {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    private TaskScheduler()
    {
        mMainHandler = new Handler(Looper.getMainLooper());
        dispatchRunnable = new DispatchRunnable(this);
        TaskExecutor.setIdleListener(this);
    }

    final void tryDispatch()
    {
        // Skip when the executor queue is nearly full.
        if (TaskExecutor.queuedTaskCount() >= 127)
        {
            return;
        }
        dispatchNext();
    }

    final boolean dispatchNext()
    {
        Task task = pendingTasks.poll();
        if (task == null)
        {
            return false;
        }
        task.execute();
        return true;
    }

    static TaskScheduler getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onDispatch()
    {
        // Removing first keeps at most one pass pending, so a burst of queued runnables triggers a
        // single pass.
        mMainHandler.removeCallbacks(dispatchRunnable);
        mMainHandler.post(dispatchRunnable);
    }

    /**
     * Called by {@link Task} to schedule it.
     *
     * @param task The task to schedule
     */
    void schedule(Task task)
    {
        mMainHandler.post(new EnqueueRunnable(this, task));
    }


}
