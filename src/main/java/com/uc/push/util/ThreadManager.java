/*
 * Runs tasks on the main thread or on handler threads started on first use, chosen by a type
 * constant, and can post a callback once the task finishes. Each post wraps the task so that it
 * first removes its entry from a shared cache keyed by the original Runnable. It then runs the
 * task with every throwable swallowed and sends the callback either to the main thread or to the
 * looper of the thread that called post. The creation methods are synchronized, so each background
 * thread is started once and reused.
 */
package com.uc.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class ThreadManager {

    public static final int THREAD_TYPE_BACK = 0;       //后台线程，线程如果已经存在，不重复创建
    public static final int THREAD_TYPE_WORK = 1;  //工作线程
    public static final int THREAD_TYPE_REPEAT = 2;        //主线程
    public static final int THREAD_TYPE_WA = 3;        //WA后台线程

    /**
     * Wraps the main looper, is created on the first post, and receives main-thread callbacks.
     */
    private static Handler sMainThreadHandler;

    /*后台工作线程*/
    private static HandlerThread sBackgroundThread;
    private static Handler sBackgroundHandler;

    /*普通工作线程*/
    private static HandlerThread sWorkThread;
    private static Handler sWorkHandler;

    private static HandlerThread sWaThread;
    private static Handler sWaHandler;

    /*线程Runnable缓存，用于删除*/
    private static HashMap<Object, RunnableMap> mRunnableCache = new HashMap<Object, RunnableMap>();


    /**
     * 发送一个线程
     *
     * @param threadType 线程类型
     * @param task       发送的runnable
     */
    public static void post(int threadType, final Runnable task) {
        // Posts with no callback and no delay.
        post(threadType, task, null, false, 0);
    }

    /**
     * @param threadType           线程类型
     * @param task                 发送的runnable
     * @param callback             回调runnable
     * @param callbackMainThread   是否在主线程执行回调
     * @param delayInMilliSecond   延迟发送的毫秒数
     */
    public static void post(int threadType, final Runnable task, final Runnable callback, final boolean callbackMainThread, long delayInMilliSecond) {
        // A null task is ignored, and its callback never runs.
        if (task == null) {
            return;
        }
        createMainThread();
        Handler handler = null;
        switch (threadType) {
            case THREAD_TYPE_BACK:
                createBackgroundThread();
                handler = sBackgroundHandler;
                break;
            case THREAD_TYPE_WORK:
                createWorkerThread();
                handler = sWorkHandler;
                break;
            case THREAD_TYPE_REPEAT:
                handler = sMainThreadHandler;
                break;
            case THREAD_TYPE_WA:
                createWaThread();
                handler = sWaHandler;
                break;
            default:
                handler = sMainThreadHandler;
        }
        if (handler == null) {
            return;
        }
        //1.先找出需要回调处理的线程
        Looper looper = null;
        // With callbackMainThread the looper stays null, and the callback is later sent to the
        // main handler instead.
        if (callbackMainThread) {
            //回调在主线程执行
        } else {
            //回调在调用post的线程执行
            looper = Looper.myLooper();
            if (looper == null) {
                //当前线程没有Looper，回调改在主线程执行
                looper = sMainThreadHandler.getLooper();
            }
        }
        final Looper finalLooper = looper;
        final Handler finalHandler = handler;

        final Runnable finalTask = new Runnable() {
            @Override
            public void run() {
                //删除runnable
                synchronized (mRunnableCache) {
                    // Removing before running means the cache holds only tasks that have not
                    // started yet. Posting the same Runnable twice shares one key, and the second
                    // entry overwrites the first.
                    mRunnableCache.remove(task);
                }
                //执行task
                try {
                    // Swallowing throwables keeps the handler thread alive and lets the callback
                    // still run after a failed task.
                    task.run();
                } catch (Throwable t) {
                }
                if (callback != null) {
                    // The main handler is reused when the captured looper is the main one, so no
                    // extra Handler is made.
                    if (callbackMainThread || finalLooper == sMainThreadHandler.getLooper()) {
                        sMainThreadHandler.post(callback);
                    } else {
                        // A new Handler is bound to the captured looper; if that looper has quit,
                        // post returns false and the callback is dropped.
                        Handler h = new Handler(finalLooper);
                        h.post(callback);
                    }
                }
            }
        };
        //保存至Map中，用于删除
        synchronized (mRunnableCache) {
            // The entry pairs the wrapped runnable with its thread type, keyed by the caller's
            // original task.
            mRunnableCache.put(task, new RunnableMap(finalTask, threadType));
        }
        // A delay of 0 queues the task right away, behind anything already on that thread.
        finalHandler.postDelayed(finalTask, delayInMilliSecond);
    }

    public static synchronized void createMainThread() {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void createBackgroundThread() {
        if (sBackgroundThread == null) {
            // The second argument is a Process thread priority where larger means lower, so 10
            // runs below the work and WA threads at 5.
            sBackgroundThread = new HandlerThread("BackgroundHandler", 10);
            // The thread must be started before getLooper, which blocks until the looper is ready.
            sBackgroundThread.start();
            sBackgroundHandler = new Handler(sBackgroundThread.getLooper());
        }
    }

    private static synchronized void createWorkerThread() {
        if (sWorkThread == null) {
            sWorkThread = new HandlerThread("WorkHandler", 5);
            sWorkThread.start();
            sWorkHandler = new Handler(sWorkThread.getLooper());
        }
    }

    private static synchronized void createWaThread() {
        if (sWaThread == null) {
            sWaThread = new HandlerThread("WaHandler", 5);
            sWaThread.start();
            sWaHandler = new Handler(sWaThread.getLooper());
        }
    }


    /**
     * The cache value for one posted task: its wrapped runnable and the thread type it was posted
     * to.
     */
    private static class RunnableMap {
        private Runnable mRunnable;
        private Integer mType;

        RunnableMap(Runnable runnable, Integer type) {
            mRunnable = runnable;
            mType = type;
        }
    }

}
