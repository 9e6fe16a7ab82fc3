/*
 * Thread helpers for code built on loopers. They check whether the caller runs on a looper's
 * thread, throw when it does not, join threads, post tasks tagged with a token and stop handler
 * threads. Newer platform calls are used where the SDK level allows, with equivalent fallbacks on
 * older devices.
 */
package com.taobao.taopai.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.tixel.log.Logger;

@TargetApi(14)
public class ThreadCompat {
    private static final String TAG = "ThreadCompat";

    public static boolean isCurrentThread(Handler handler) {
        return isCurrentThread(handler.getLooper());
    }

    public static boolean isCurrentThread(Looper looper) {
        // Looper.isCurrentThread exists from API 23; older devices compare the looper's thread
        // with the calling thread directly.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return looper.isCurrentThread();
        } else {
            return looper.getThread() == Thread.currentThread();
        }
    }

    public static void joinUninterruptibly(Thread thread) {
        // An interrupt is logged and the wait resumes, so this returns only after the thread has
        // ended, and the caller never sees the interrupt.
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Logger.warn(TAG, "", ex);
            }
        }
    }

    public static void post(Handler handler, Runnable task, Object token) {
        // Posting at the current uptime runs the task like a plain post, but attaches the token so
        // the task can later be removed with removeCallbacksAndMessages(token).
        handler.postAtTime(task, token, SystemClock.uptimeMillis());
    }

    public static void quitSafely(HandlerThread thread) {
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            thread.quitSafely();
        } else {
            Looper looper = thread.getLooper();
            if (looper == null) {
                Logger.formatError(TAG, "thread is not alive: %s", thread.getName());
            } else {
                // Before API 18 the quit is posted onto the thread's own queue, so messages queued
                // ahead of it still run first, as with quitSafely.
                new Handler(looper).post(() -> {
                    thread.quit();
                });
            }
        }
    }

    public static void threadGuard(Handler handler) {
        threadGuard(handler.getLooper());
    }

    public static void threadGuard(Looper looper) {
        threadGuard(looper.getThread());
    }

    /**
     * Throws CalledFromWrongThreadException whenever the caller is not the given thread; every
     * threadGuard overload reduces to this check.
     */
    public static void threadGuard(Thread thread) {
        if (Thread.currentThread() != thread) {
            throw new CalledFromWrongThreadException(thread);
        }
    }

}
