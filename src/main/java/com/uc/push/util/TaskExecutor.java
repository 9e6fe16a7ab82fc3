/*
 * Runs tasks, optionally delayed, on lazily started handler threads or the main thread, chosen by
 * a mode number. Each post wraps the task in a DelayedTask and records it in pendingTasks, keyed
 * by the task itself; the wrapper removes that entry when it runs. An optional callback follows
 * the task, on the main thread or on the looper of the thread that posted it.
 */
package com.uc.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class TaskExecutor {
  private static HandlerThread backgroundThread;
  private static Handler backgroundHandler;
  private static HandlerThread workThread;
  private static Handler workHandler;

  private static Handler waitHandler;
  private static HandlerThread waitThread;

  static Handler mainHandler;
  /**
   * Keyed by the task object, so posting the same runnable twice overwrites its entry, though both
   * wrappers still run.
   */
  static HashMap<Object, TaskEntry> pendingTasks = new HashMap<>();

  public static void postTask(int mode, Runnable task, Runnable callback, boolean postToCallerThread, long delayMS) {
    // A null task is ignored.
    if (task == null) {
      return;
    }
    if (mainHandler == null) {
      initMainHandler();
    }
    Handler handler = null;
    // 0: background thread, 1: work thread, 3: wait thread, anything else: main thread
    switch (mode) {
      case 1:
        if (workThread == null) {
          initWorkThread();
        }
        handler = workHandler;
        break;
      case 0:
        if (backgroundThread == null) {
          initBackgroundThread();
        }
        handler = backgroundHandler;
        break;
      case 3:
        if (waitThread == null) {
          initWaitThread();
        }

        handler = waitHandler;
        break;
      case 2:
      default:
        handler = mainHandler;
        break;
    }

    // A null handler drops the task without recording it.
    if (handler == null) {
      return;
    }
    Looper callerLooper = null;
    // The caller's looper is recorded only when the callback should return to the caller; a thread
    // without a looper falls back to the main one.
    if (!postToCallerThread) {
      callerLooper = Looper.myLooper();
      if (callerLooper == null) {
        callerLooper = mainHandler.getLooper();
      }
    }
    DelayedTask runnable = new DelayedTask(task, callback, postToCallerThread, callerLooper);

    synchronized (pendingTasks) {
      pendingTasks.put(task, new TaskEntry(runnable, mode));
    }
    handler.postDelayed(runnable, delayMS);
  }

  private static synchronized void initBackgroundThread() {
    if (backgroundThread == null) {
      // NORM_PRIORITY + 5 is 10, which HandlerThread applies as an Android process thread priority
      // equal to THREAD_PRIORITY_BACKGROUND. The work and wait threads use 5, a higher scheduling
      // priority.
      backgroundThread = new HandlerThread("BackgroundHandler", Thread.NORM_PRIORITY + 5);
      backgroundThread.start();
      backgroundHandler = new Handler(backgroundThread.getLooper());
    }
  }

  private static synchronized void initWorkThread() {
    if (workThread == null) {
      workThread = new HandlerThread("WorkHandler", 5);
      workThread.start();
      workHandler = new Handler(workThread.getLooper());
    }
  }

  public static synchronized void initMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
  }

  private static synchronized void initWaitThread() {
    if (waitThread == null) {
      waitThread = new HandlerThread("WaHandler", 5);
      waitThread.start();
      waitHandler = new Handler(waitThread.getLooper());
    }
  }

  /**
   * Posts immediately with no callback.
   */
  public static void post(int mode, Runnable task) {
    postTask(mode, task, null, false, 0);
  }

  /**
   * Pairs the posted wrapper with the mode it was posted under.
   */
  private static class TaskEntry {

    private Integer priority;

    private Runnable mRunnable;

    TaskEntry(Runnable runnable, Integer ordPriority) {
      mRunnable = runnable;
      priority = ordPriority;
    }
  }
}
