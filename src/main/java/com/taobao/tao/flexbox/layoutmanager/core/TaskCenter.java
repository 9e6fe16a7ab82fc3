package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.Handler;
import android.os.Looper;

/**
 * The queues of the layout engine. Render requests (a page rendered again with new data) and
 * script tasks run in order on the main thread, where the views they change live.
 */
public class TaskCenter {
    private static final TaskCenter INSTANCE = new TaskCenter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WorkerQueue workerQueue = new WorkerQueue();
    private final JsQueue jsQueue = new JsQueue();

    public static TaskCenter getInstance() {
        return INSTANCE;
    }

    public WorkerQueue getWorkerQueue() {
        return workerQueue;
    }

    public JsQueue getJsQueue() {
        return jsQueue;
    }

    public class WorkerQueue {
        public void post(Runnable task) {
            mainHandler.post(task);
        }

        public void submit(RenderManager.RenderRequest request) {
            mainHandler.post(new PageUpdater(request));
        }

        public void submitFirst(RenderManager.RenderRequest request) {
            mainHandler.postAtFrontOfQueue(new PageUpdater(request));
        }

        public void submitLast(RenderManager.RenderRequest request) {
            mainHandler.post(new PageUpdater(request));
        }
    }

    public class JsQueue {
        public void post(Runnable task) {
            mainHandler.post(task);
        }

        public Handler getHandler() {
            return mainHandler;
        }
    }
}
