/*
 * Thin forwards to the foundation ThreadManager, where the int picks the queue: 0 background, 1
 * work, 2 main. Several names share one call: post, postTask, runOn, runOnThread and execute(int,
 * Runnable) all reach postOnce; postDelayed and runDelayed reach postDelayed; remove, removeTask
 * and removeCallbacks reach remove.
 */
package com.taobao.tixel.util.thread;

import android.os.Looper;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

/**
 * Short forms over {@link ThreadManager}. The int is the queue: 0 background, 1 work, 2 main.
 */
public class ThreadUtils {

    public static void post(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void post(int type, Runnable task, Runnable callback) {
        ThreadManager.post(type, task, callback);
    }

    public static void postTask(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void runOn(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void runOnThread(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void postDelayed(int type, Runnable task, long delay) {
        ThreadManager.postDelayed(type, task, delay);
    }

    public static void runDelayed(int type, Runnable task, long delay) {
        ThreadManager.postDelayed(type, task, delay);
    }

    /** Runs task on the shared pool. */
    public static void execute(Runnable task) {
        // Unlike execute(int, Runnable), this goes to ThreadManager.execute and names no queue.
        ThreadManager.execute(task);
    }

    /** Runs task on the queue for type. */
    public static void execute(int type, Runnable task) {
        ThreadManager.postOnce(type, task);
    }

    public static void remove(Runnable task) {
        ThreadManager.remove(task);
    }

    public static void removeTask(Runnable task) {
        ThreadManager.remove(task);
    }

    public static void removeCallbacks(Runnable task) {
        ThreadManager.remove(task);
    }

    /**
     * True only when the calling thread's Looper is the main Looper; a thread with no Looper gets
     * null here and so gets false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
