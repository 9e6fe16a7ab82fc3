package com.taobao.tixel.util.thread;

/**
 * The app-side name for the queues of {@link com.taobao.tixel.pifoundation.util.thread.ThreadManager}:
 * type 0 background, 1 work, 2 main.
 */
public class ThreadManager extends com.taobao.tixel.pifoundation.util.thread.ThreadManager {

    public static void removeRunnable(Runnable task) {
        remove(task);
    }
}
