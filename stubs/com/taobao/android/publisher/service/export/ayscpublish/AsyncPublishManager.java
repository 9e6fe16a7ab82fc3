// Stand-in for the async publish service: runs publish tasks on background threads with the host's callback.
package com.taobao.android.publisher.service.export.ayscpublish;

import com.taobao.android.publisher.service.export.ayscpublish.core.APublishTask;
import com.taobao.android.publisher.service.export.ayscpublish.core.PublishCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncPublishManager {

    private static final AsyncPublishManager INSTANCE = new AsyncPublishManager();

    private PublishCallback callback;
    private ExecutorService executor;

    public static AsyncPublishManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPublishCallback(PublishCallback callback) {
        this.callback = callback;
    }

    /** The host's callback (its application, user, limits); null until set. */
    public synchronized PublishCallback getEnvironment() {
        return callback;
    }

    /** Takes a task and runs its steps that go ahead of publishing. */
    public void addTask(APublishTask<?> task) {
        execute(task, false);
    }

    /** Runs the task's steps on a background thread: all of them, or only those that go ahead. */
    public void execute(APublishTask<?> task, boolean wholeChain) {
        int retries = 0;
        synchronized (this) {
            if (executor == null) {
                int threads = callback == null ? 1 : Math.max(1, callback.getMaxExecuteCount());
                executor = Executors.newFixedThreadPool(threads);
            }
            if (wholeChain && callback != null) {
                retries = Math.max(0, callback.getMaxRetryCount());
            }
        }
        final int tries = retries;
        executor.execute(() -> task.runSteps(wholeChain, tries));
    }
}
