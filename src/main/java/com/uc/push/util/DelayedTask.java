/*
 * Wrapper that TaskExecutor posts. It removes its task from the pending map, runs the task, then
 * posts the callback to the main handler when postToCaller is set, or otherwise to the looper
 * recorded at post time.
 */
package com.uc.push.util;

import android.os.Handler;
import android.os.Looper;

final class DelayedTask implements Runnable {
  final Runnable task;
  final Runnable callback;
  final boolean postToCaller;
  final Looper  looper;

  DelayedTask(Runnable task, Runnable callback, boolean postToCaller, Looper looper) {
    this.task = task;
    this.callback = callback;
    this.postToCaller = postToCaller;
    this.looper = looper;
  }

  @Override
  public void run() {
    synchronized (TaskExecutor.pendingTasks) {
      TaskExecutor.pendingTasks.remove(task);
    }
    try {
      // Throwables are swallowed, so the callback still runs after a failing task.
      task.run();
    } catch (Throwable t) {
    }
    if (callback != null) {
      // Reuses mainHandler when the recorded looper is the main one instead of building a new
      // Handler.
      Handler h = postToCaller ? TaskExecutor.mainHandler : (looper == TaskExecutor.mainHandler.getLooper()) ? TaskExecutor.mainHandler : new Handler(looper);
      h.post(callback);
    }
  }
}
