package com.taobao.tixel.util.thread.task;

// Runs on the main thread; dispatches pending tasks while the executor queue has room.
class DispatchRunnable implements Runnable
{

    final TaskScheduler scheduler;

    // Executor queue size at which dispatching stops.
    private final int BACKGROUND_TASK_BACK_PRESSURE = 64;

    // The max task count when once dispatch task execute.
    private final int MAX_DISPATCH_TASK_COUNT = 64;

    DispatchRunnable(TaskScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public void run()
    {
        if (scheduler.pendingTasks.size() <= 0) return;
        // 64 is half the executor queue capacity of 128.
        if (TaskExecutor.queuedTaskCount() >= BACKGROUND_TASK_BACK_PRESSURE) return;

        int dispatchTaskCount = 0;
        // At most 64 tasks per pass. A pass that starts with 63 queued can still push the queue to
        // 127, which stays below the 128 limit.
        while (dispatchTaskCount < MAX_DISPATCH_TASK_COUNT && scheduler.dispatchNext())
        {
            // Continue poll next task until dispatch task count is bigger than the max value or scheduler task is empty.
            dispatchTaskCount++;
        }
    }
}
