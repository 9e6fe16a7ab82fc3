/*
 * Gives callers named single-thread queues, each created on first use, plus a pool of six threads.
 * post, postDelayed and postOnce wrap the task in a SafeRunnable inside a DispatchTask, record it
 * in pendingTasks under the caller's task, and queue it on the handler for the given type. When it
 * runs, SafeRunnable clears that entry and sends the callback back to the posting thread, so
 * remove only cancels tasks that are still waiting. execute and executeWithCallback skip both the
 * queues and pendingTasks.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HandlerThread和ExecutorService的封装
 */
public class ThreadManager {

    /**
     * Handler on the main looper; callbacks, error rethrows and timeout reports all use it, so
     * postInternal creates it first.
     */
    static NamedHandler mainHandler;

    static NamedHandler normalHandler;

    static NamedHandler backgroundHandler;

    static NamedHandler sharedPrefsHandler;

    static HandlerThread sharedPrefsThread;

    static NamedHandler workHandler;

    static HandlerThread workThread;

    /**
     * When non-null, SafeRunnable schedules its 30-second TimeoutWatcher on this handler for each
     * task.
     */
    static NamedHandler watchdogHandler;

    static HandlerThread backgroundThread;

    static HandlerThread normalThread;

    // 默认线程池
    static ExecutorService threadPool = Executors.newFixedThreadPool(6);

    /**
     * postInternal sends any other type value to the main handler, but for such a value remove
     * cancels nothing on any handler.
     */
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_WORK = 1;
    public static final int TYPE_MAIN = 2;
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_SHARED_PREFS = 4;

    // 是否重新抛出错误
    static boolean rethrowErrors = false;

    /**
     * Pairs the queued DispatchTask with its type so remove knows which handler to cancel it on.
     */
    private static class PendingTask {

        private Runnable mRunnable;
        private Integer type;

        public PendingTask(Runnable runnable, Integer type) {
            mRunnable = runnable;
            this.type = type;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Maps each caller task to its latest queued DispatchTask and is guarded by locking on the map
     * itself. Posting the same task again replaces its entry, so remove cancels only the latest
     * posting.
     */
    static HashMap<Object, PendingTask> pendingTasks = new HashMap<Object, PendingTask>();

    /**
     * 移除尚未执行的任务
     */
    public static void remove(Runnable task) {
        if (null == task) return;

        PendingTask pendingTask;

        synchronized (pendingTasks) {
            pendingTask = pendingTasks.get(task);
        }

        if (null == pendingTask) {
            return;
        }

        Runnable runnable = pendingTask.getRunnable();

        if (runnable != null) {
            // removeCallbacks drops the DispatchTask only while it is still waiting in that
            // handler's queue; if no case matches, the entry is still deleted below.
            switch (pendingTask.getType()) {
                case TYPE_MAIN:
                    if (null != mainHandler) {
                        mainHandler.removeCallbacks(runnable);
                    }
                    break;
                case TYPE_NORMAL:
                    if (null != normalHandler) {
                        normalHandler.removeCallbacks(runnable);
                    }
                    break;
                case TYPE_WORK:
                    if (null != workHandler) {
                        workHandler.removeCallbacks(runnable);
                    }
                    break;
                case TYPE_BACKGROUND:
                    if (null != backgroundHandler) {
                        backgroundHandler.removeCallbacks(runnable);
                    }
                    break;

                case TYPE_SHARED_PREFS:
                    if (null != sharedPrefsHandler) {
                        sharedPrefsHandler.removeCallbacks(runnable);
                    }
                    break;
            }

            synchronized (pendingTasks) {
                pendingTasks.remove(task);
            }
        }
    }

    public static void post(int type, Runnable task, Runnable callback) {
        postInternal(type, null, task, callback, false, 0);
    }

    /**
     * 线程添加实现
     */
    public static void postInternal(int type, Runnable threadTask, Runnable task, Runnable callback, boolean flag, long timeOut) {
        if (task == null) {
            return;
        }

        // The main handler must exist before anything below runs, because the no-looper fallback
        // and unknown types both use it.
        if (null == mainHandler) {
            initMainHandler();
        }

        Handler handler;

        switch (type) {
            case TYPE_MAIN:
                handler = mainHandler;
                break;

            case TYPE_WORK:
                if (null == workHandler) {
                    initWorkHandler();
                }

                handler = workHandler;
                break;

            case TYPE_NORMAL:
                if (null == normalHandler) {
                    initNormalHandler();
                }

                handler = normalHandler;
                break;

            case TYPE_BACKGROUND:
                if (null == backgroundHandler) {
                    initBackgroundHandler();
                }

                handler = backgroundHandler;
                break;

            case TYPE_SHARED_PREFS:
                if (null == sharedPrefsHandler) {
                    initSharedPrefsHandler();
                }

                handler = sharedPrefsHandler;
                break;

            default:
                handler = mainHandler;
                break;
        }

        if (null == handler) {
            return;
        }

        Looper looper = null;

        // The callback goes back to the posting thread's looper, or to the main looper if that
        // thread has none, such as a pool thread. With flag set, looper stays null and callbacks
        // go to the main thread.
        if (!flag) {
            looper = Looper.myLooper();
            if (looper == null) {
                looper = mainHandler.getLooper();
            }
        }

        // The SafeRunnable sits in DispatchTask's callback slot; with threadTask null,
        // DispatchTask runs it at once on the target thread.
        DispatchTask dispatchTask = new DispatchTask(threadTask, flag, looper, handler,
                new SafeRunnable(task, callback, flag, looper));

        synchronized (pendingTasks) {
            pendingTasks.put(task, new PendingTask(dispatchTask, type));
        }

        // timeOut is the delay in milliseconds before the DispatchTask runs; 0 queues it to run as
        // soon as the handler reaches it.
        handler.postDelayed(dispatchTask, timeOut);
    }

    /**
     * 线程池bg
     */
    public static void executeWithCallback(Runnable task, Runnable callback, int priority) {
        try {
            if (!threadPool.isShutdown()) {
                NamedHandler namedHandler = null;
                // A handler is bound to the calling thread's looper only when there is a callback;
                // the pool thread posts the callback to it after the task.
                if (callback != null) {
                    namedHandler = new NamedHandler("threadpool", Looper.myLooper());
                }

                threadPool.execute(new PoolTask(priority, task, namedHandler, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化background hanlder
     */
    private static synchronized void initBackgroundHandler() {
        // All the init methods lock the class and recheck for null, so concurrent first posts
        // start one thread; HandlerThread.getLooper blocks until that thread's looper is ready.
        if (null == backgroundThread) {
            backgroundThread = new HandlerThread("BackgroundHandler", Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new NamedHandler("BackgroundHandler", backgroundThread.getLooper());
        }
    }

    private static synchronized void initWorkHandler() {
        if (null == workThread) {
            workThread = new HandlerThread("WorkHandler", 5);
            workThread.start();
            workHandler = new NamedHandler("WorkHandler", workThread.getLooper());
        }
    }

    private static synchronized void initNormalHandler() {
        if (null == normalThread) {
            normalThread = new HandlerThread("sNormalHandler", Process.THREAD_PRIORITY_DEFAULT);
            normalThread.start();

            normalHandler = new NamedHandler("sNormalHandler", normalThread.getLooper());
        }
    }

    public static synchronized void initMainHandler() {
        if (null == mainHandler) {
            mainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler + 38",
                    Looper.getMainLooper());
        }
    }

    private static synchronized void initSharedPrefsHandler() {
        if (null == sharedPrefsThread) {
            sharedPrefsThread = new HandlerThread("sSharedPreferencesHandler", Process.THREAD_PRIORITY_DEFAULT);
            sharedPrefsThread.start();

            sharedPrefsHandler = new NamedHandler("sSharedPreferencesHandler", sharedPrefsThread.getLooper());
        }
    }

    public static void postDelayed(int type, Runnable task, long delay) {
        postInternal(type, null, task, null, false, delay);
    }

    /**
     * Same call as post(type, task): zero delay and no callback, and each call queues a new run.
     */
    public static void postOnce(int type, Runnable task) {
        postInternal(type, null, task, null, false, 0);
    }

    public static void post(int type, Runnable task) {
        postInternal(type, null, task, null, false, 0);
    }

    public static void removeCallbacks(Runnable task) {
        remove(task);
    }

    /**
     * 放入线程池
     */
    public static void execute(Runnable task) {
        // Runs on the pool at background priority with no callback; it is not recorded in
        // pendingTasks, so remove cannot cancel it.
        executeWithCallback(task, null, Process.THREAD_PRIORITY_BACKGROUND);
    }

}
