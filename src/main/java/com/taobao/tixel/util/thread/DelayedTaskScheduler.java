package com.taobao.tixel.util.thread;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

/**
 * Posting to the thread queues, with and without a delay; 0 background, 1 work, 2 main.
 */
public class DelayedTaskScheduler {

    public static void post(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void postDelayed(int type, Runnable task, long delay) {
        ThreadManager.postDelayed(type, task, delay);
    }

    public static void schedule(int type, Runnable task, long delay) {
        ThreadManager.postDelayed(type, task, delay);
    }

    public static void remove(Runnable task) {
        ThreadManager.remove(task);
    }
}
