/*
 * Feeds tasks into the shared pool from the main thread. submit posts to the main looper, which
 * appends the task to the deque and starts at most one if the pool queue holds fewer than 127.
 * Whenever the pool queue may have shrunk, onDecrease posts a batch that starts up to 64 more.
 */
package com.taobao.taopai.material.utils.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TaskManager implements TaskExecutor.QueueSizeChangedListener {
    public final ArrayDeque<Task<?>> mTasks = new ArrayDeque<>();
    public Handler mMainHandler = null;
    public static final class Holder {
        public static final TaskManager INSTANCE = new TaskManager();
    }

    public Runnable mBatScheduleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTasks.size() <= 0) return;
            // Example: with 63 waiting, up to 64 more fit, reaching 127 of the 128 slots.
            if (TaskExecutor.getBlockingQueueSize() >= 64) return;//留出一半的容量
            for (int i=0; i<64; i++) {// schedule at most 64 tasks per batch
                if (!scheduleOne()) break;//已经没有任务了
            }
        }
    };

    public static TaskManager getInstance() {
        return Holder.INSTANCE;
    }

    private TaskManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.registerQueueSizeChangedListener(this);
    }

    public void submit(final Task task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTasks.offer(task);
                schedule();
            }
        });
    }

    public final void schedule(){
        if(TaskExecutor.getBlockingQueueSize() >= 127){
            return;
        }
        scheduleOne();
    }

    public final boolean scheduleOne() {
        Task task = mTasks.poll();
        if (task == null) return false;

        task.realStart();
        return true;
    }

    @Override
    public void onDecrease() {
        // Runs on worker threads; removing the pending post first collapses a burst of decreases
        // into one batch on the main thread.
        mMainHandler.removeCallbacks(mBatScheduleRunnable);
        mMainHandler.post(mBatScheduleRunnable);
    }
}
