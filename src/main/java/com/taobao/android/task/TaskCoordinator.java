/*
 * Runs background work on a shared thread pool whose work queue is a PriorityBlockingQueue. Tasks
 * are wrapped in PriorityRunnable so the comparator can order them by getQueuePriority, with lower
 * numbers dequeued first. Before each task, beforeExecute renames the pool thread and sets a
 * traffic stats tag for NamedRunnables, and afterExecute clears that tag. Each task runs through
 * runWithTiming, which lowers the thread priority off the main thread and reports wall and CPU
 * time to the static monitor when one is set. Two HandlerThreads are started during class
 * initialisation for serial work, and a rejected task raises an exception that lists the queued
 * tasks.
 */
package com.taobao.android.task;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskCoordinator {

  public static interface Prioritized {
    public int getQueuePriority();
  }

  public static interface TimingListener {
    public void onTaskTimed(
        final int tid,
        final String backtrace,
        final long queueStartMs,
        final long threadRuntimeMs,
        final long threadCpuMs,
        String name,
        int priority,
        ThreadPoolExecutor poolExecutor
    );
  }

  /**
   * Task with a display name and per-task settings. queuePriority orders it in the pool queue,
   * trafficTag is applied around its run, and threadPriority is what runWithTiming sets on the
   * pool thread.
   */
  public static abstract class NamedRunnable implements Prioritized, Runnable {
    final String mName;
    int trafficTag = 0;
    int queuePriority = 30;
    int threadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public NamedRunnable(final String name) {
      mName = name;
    }

    @Override
    public int getQueuePriority() {
      return queuePriority;
    }

    @Override
    public String toString() {
      if (mName != null) {
        return mName;
      }
      // Reached only when mName is null, so the result ends in "@null", for example
      // "com.x.Foo@null".
      return getClass().getName() + '@' + mName;
    }
  }

  public static class RejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(final Runnable r, final ThreadPoolExecutor e) {
      // Snapshots the shared queue for the message. Anonymous entries print their enclosing
      // instance followed by '~', other entries print their toString followed by '>'.
      final Object[] arr = mPoolWorkQueue.toArray();
      final StringBuilder sb = new StringBuilder();
      sb.append('[');
      for (final Object runma : arr) {
        if (runma.getClass().isAnonymousClass()) {
          sb.append(getOuterClass(runma)).append('~');
        } else {
          sb.append(runma).append('>');
        }
        sb.append(' ');
      }
      sb.append(']');
      throw new RejectedExecutionException("Task " + r.toString() + " rejected from "
          + e.toString() + " in " + sb);
    }
  }

  public static class TaskThreadPool extends ThreadPoolExecutor {

    public TaskThreadPool(
        int corePoolSize,
        int maximumPoolSize,
        long keepAliveTime,
        TimeUnit unit,
        BlockingQueue<Runnable> workQueue,
        ThreadFactory threadFactory,
        RejectedExecutionHandler handler) {
      super(
          corePoolSize,
          maximumPoolSize,
          keepAliveTime,
          unit,
          workQueue,
          threadFactory,
          handler
      );
    }

    /**
     * Clears the tag only for the same NamedRunnable case in which beforeExecute set it. Thread
     * stats tags need API 14, which is why both hooks check the SDK version.
     */
    @TargetApi(11)
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
      super.afterExecute(r, t);
      if ((r instanceof PriorityRunnable)) {
        final Runnable rtmp = ((PriorityRunnable) r).mRunnable;
        if (rtmp instanceof NamedRunnable) {
          if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.clearThreadStatsTag();
          }
        }
      }
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
      super.beforeExecute(thread, runnable);

      if (runnable instanceof PriorityRunnable) {
        final Runnable rtmp = ((PriorityRunnable) runnable).mRunnable;
        if (rtmp instanceof NamedRunnable) {
          final NamedRunnable nar = (NamedRunnable) rtmp;
          // Pool threads are reused, so each task renames the thread to its own name while it
          // runs.
          thread.setName(nar.toString());
          if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.setThreadStatsTag(nar.trafficTag);
          }
        } else {
          thread.setName(rtmp + "");
        }
      } else {
        thread.setName(runnable + "");
      }
    }

    @Override
    public void execute(Runnable command) {
      // Plain runnables are wrapped so the comparator can order them; a wrapper left at its
      // default priority of 30 is used unless the inner task is Prioritized.
      if (command instanceof PriorityRunnable) {
        super.execute(command);
      } else {
        super.execute(new PriorityRunnable(command));
      }
    }

    public void execute(Runnable command, int priority) {
      if (command instanceof PriorityRunnable) {
        super.execute(command);
      } else {
        final PriorityRunnable pr = new PriorityRunnable(command);
        // Clamps to at least 1, so 0 or -5 become 1. The value is ignored when the inner task is
        // Prioritized, because getQueuePriority defers to it.
        pr.mPriorityQueue = priority < 1 ? 1 : priority;
        super.execute(pr);
      }
    }
  }

  /**
   * Sorts ascending by queue priority, so the queue releases 10 before 30. A pair in which either
   * side is not a PriorityRunnable compares equal.
   */
  static class PriorityComparator<Runnable> implements Comparator<Runnable> {
    @Override
    public int compare(Runnable lhs, Runnable rhs) {
      if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
        final PriorityRunnable rl = (PriorityRunnable) lhs;
        final PriorityRunnable rr = (PriorityRunnable) rhs;
        if (rl.getQueuePriority() > rr.getQueuePriority()) {
          return 1;
        } else if (rl.getQueuePriority() < rr.getQueuePriority()) {
          return -1;
        } else {
          return 0;
        }
      } else {
        return 0;
      }
    }
  }

  static class PriorityRunnable implements Prioritized, Runnable {

    final Runnable mRunnable;
    int mPriorityQueue = 30;

    public PriorityRunnable(Runnable runnable) {
      super();
      this.mRunnable = runnable;
    }

    @Override
    public int getQueuePriority() {
      // A NamedRunnable's own queuePriority overrides mPriorityQueue.
      if (mRunnable instanceof Prioritized) {
        return ((Prioritized) mRunnable).getQueuePriority();
      } else {
        return mPriorityQueue;
      }
    }

    @Override
    public void run() {
      // Passes the inner task, so timing and naming work on the unwrapped runnable.
      TaskCoordinator.runWithTiming(mRunnable);
    }
  }

  /**
   * Core pool size of the executor.
   */
  private static final int NUM_POOL_THREADS = 8;

  /**
   * The HandlerThread for serial execution.
   */
  private static HandlerThread handlerThread = new HandlerThread("ski");

  protected static final Queue<NamedRunnable> pendingTasks = new LinkedList<NamedRunnable>();

  /**
   * backend work queue for executors.
   */
  protected static final BlockingQueue<Runnable> mPoolWorkQueue =
      new PriorityBlockingQueue<Runnable>(
          100, new PriorityComparator()
      );

  static {
    // Started during class initialisation so the thread is running as soon as TaskCoordinator
    // loads.
    handlerThread.start();
  }

  @Deprecated
  public static void executeNamed(NamedRunnable r) {
    executeNamed(r, Priority.DEFAULT);
  }

  /**
   * Both overloads queue the task at the NamedRunnable's own queuePriority, since the
   * PriorityRunnable wrapper defers to it.
   */
  @Deprecated
  public static void executeNamed(NamedRunnable r, Priority priority) {
    final PriorityRunnable pr = new PriorityRunnable(r);
    executor.execute(pr);
  }

  protected static void runWithTiming(Runnable runnable) {
    // Read into a local. If it is null here, no timing is taken even if a monitor is set while the
    // task runs.
    TimingListener monitor = TaskCoordinator.monitor;
    long startMs = 0;
    long startCpuTime = 0;
    if (monitor != null) {
      startMs = System.currentTimeMillis();
      startCpuTime = Debug.threadCpuTimeNanos();
    }
    int tid = android.os.Process.myTid();
    // Priority is changed only off the main looper thread. A pool thread keeps the last task's
    // priority until the next task sets its own.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
      if (runnable instanceof NamedRunnable) {
        priority = ((NamedRunnable) runnable).threadPriority;
      }
      try {
        android.os.Process.setThreadPriority(priority);
      } catch (Throwable e) {
        // Failing to change the thread priority is not fatal.
      }
    }
    try {
      runnable.run();
    } catch (Throwable t) {
      Log.w("Coord", "Throwable in " + runnable, t);
      // Rethrown after logging so the pool's afterExecute and the worker thread still see the
      // failure.
      throw t;
    } finally {
      if (monitor != null) {
        // Nanoseconds become milliseconds by truncating division, so 2,500,000 ns gives 2 ms.
        long cpuTimeMs = (Debug.threadCpuTimeNanos() - startCpuTime) / 1000000;
        long delta = System.currentTimeMillis() - startMs;

        // Re-read so that a monitor cleared during the task receives no report.
        monitor = TaskCoordinator.monitor;
        if (monitor != null) {
          Prioritized pr = runnable instanceof Prioritized
              ? (Prioritized) runnable
              : null;
          // Runnables that are not Prioritized are reported at the default priority of 30.
          int priority = pr != null ? pr
              .getQueuePriority() : 30;
          String name;
          if (runnable instanceof PriorityRunnable) {
            PriorityRunnable priRun = (PriorityRunnable) runnable;
            if (priRun.mRunnable instanceof NamedRunnable) {
              name = priRun.mRunnable.toString();
            } else {
              name = priRun.mRunnable.getClass().getName();
              if (name != null) {
                try {
                  // there are many anonymous class name in SDK, for example when use AsyncTask exec.
                  // so we access the peer class name by call this$0.
                  if (name.contains("AsyncTask$")) {
                    // The field is cached from the first matching class. For a different class,
                    // get throws, the catch runs, and the anonymous class name is kept.
                    if (outerField == null) {
                      outerField = priRun.mRunnable.getClass().getDeclaredField("this$0");
                      outerField.setAccessible(true);
                    }
                    // Replaces a name such as "android.os.AsyncTask$2" with the class of its
                    // enclosing instance.
                    name = outerField.get(priRun.mRunnable).getClass().getName();
                  }
                } catch (Exception ex) {
                  // do nothing about EnclosingClass
                }
              }
            }
          } else {
            name = runnable.getClass().getName();
            if (name != null) {
              try {
                // there are many anonymous class name in SDK, for example when use AsyncTask exec.
                // so we access the peer class name by call this$0.
                if (name.contains("AsyncTask$")) {
                  if (outerField == null) {
                    outerField = runnable.getClass().getDeclaredField("this$0");
                    outerField.setAccessible(true);
                  }
                  // Same resolution as above, for a runnable that is not a PriorityRunnable
                  // wrapper.
                  name = outerField.get(runnable).getClass().getName();
                }
              } catch (Exception ex) {
                // do nothing about EnclosingClass
              }
            }
          }
          // Arguments fill the listener's parameters in order: the resolved name goes to
          // backtrace, the start time to queueStartMs, the wall delta to threadRuntimeMs and the
          // raw class name to name.
          monitor.onTaskTimed(tid, name, startMs, delta, cpuTimeMs, runnable.getClass().getName(),
              priority, executor);
        }

      }

    }
  }

  public static void execute(Runnable runnable) {
    // Default queue priority is 30. A Prioritized runnable or an existing wrapper keeps its own
    // priority.
    executor.execute(runnable, 30);
  }

  /**
   * Gets the enclosing object of an anonymous Class
   */
  protected static Object getOuterClass(Object runaa) {
    // Reads the this$0 field that holds the enclosing instance. On a missing field or an access
    // failure it prints the trace and returns the object itself, so the rejection message still
    // gets an entry.
    try {
      Field outerField = runaa.getClass()
          .getDeclaredField("this$0");
      outerField.setAccessible(true);
      return outerField.get(runaa);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return runaa;
  }

  /**
   * An executor with multiple threads.
   */
  static final TaskThreadPool executor = new TaskThreadPool(
      NUM_POOL_THREADS,
      16,
      1L,
      TimeUnit.MINUTES,
      mPoolWorkQueue,
      new TaskThreadFactory(),
      new RejectHandler()
  );

  static {
    // Lets even the core threads exit after one idle minute, so an idle pool holds no threads.
    executor.allowCoreThreadTimeOut(true);
    SaturativeExecutor.registerExecutor(executor);
  }

  /**
   * A handler thread for lower priority work that is executed serially.
   */
  /*package*/  static final HandlerThread workerThread = new HandlerThread("SKI_Worker");

  static {
    // Must run before sHandler is built below, because getLooper returns a looper only once the
    // thread has started.
    workerThread.start();
  }

  /**
   * Worker thread handler.
   */
  /*package*/  static final Handler sHandler = new Handler(workerThread.getLooper());

  /**
   * Optional timing listener; null turns timing off.
   */
  static TimingListener monitor;

  /**
   * Cached this$0 field used to resolve the outer class of AsyncTask runnables.
   */
  protected static Field outerField;
}
