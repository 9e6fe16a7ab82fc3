// Stand-in for the async publish service's task: a chain of steps run in order; the first steps run ahead (pre-publish), the rest when publish() is called.
package com.taobao.android.publisher.service.export.ayscpublish.core;

import com.taobao.android.publisher.service.export.ayscpublish.AsyncPublishManager;

import java.util.ArrayList;
import java.util.List;

public abstract class APublishTask<T> {

    /** One step of a publish; a step whose work is done already returns true at once. */
    public abstract class SubTask {
        protected abstract boolean execute();
    }

    public final T mDataModel;
    /** How many of the first steps run ahead, before publish() is called. */
    private final int mPrePublishCount;
    private final List<SubTask> mTasks = new ArrayList<>();
    private volatile boolean mCancelled;
    private boolean mBuilt;

    protected APublishTask(T dataModel, int prePublishCount) {
        mDataModel = dataModel;
        mPrePublishCount = prePublishCount;
    }

    protected abstract void buildTaskList();

    protected void addTask(SubTask task) {
        mTasks.add(task);
    }

    public T getDataModel() {
        return mDataModel;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** Stops the task: the steps not yet begun are not run, and no result is given. */
    public void cancel() {
        mCancelled = true;
    }

    /** Runs the whole chain (the steps done ahead pass at once) and then gives the result. */
    public void publish() {
        AsyncPublishManager.getInstance().execute(this, true);
    }

    /** The result of publish(). */
    protected void onPublishResult(boolean success) {
        PublishCallback callback = AsyncPublishManager.getInstance().getEnvironment();
        if (callback != null) {
            callback.logInfo("publish result", getClass().getSimpleName() + " success=" + success);
        }
    }

    /**
     * Reports a failure of the publish.
     *
     * @param fatal whether the publish can't go on after it
     */
    protected void reportError(String code, String message, boolean fatal) {
        PublishCallback callback = AsyncPublishManager.getInstance().getEnvironment();
        if (callback != null) {
            callback.logError(code, message + (fatal ? " (fatal)" : ""));
        }
    }

    /**
     * Runs the steps in order, each tried again up to {@code retries} times; the pre-publish run
     * stops after the steps that run ahead. Runs of one task never overlap.
     */
    public synchronized void runSteps(boolean wholeChain, int retries) {
        if (!mBuilt) {
            mBuilt = true;
            buildTaskList();
        }
        int end = wholeChain ? mTasks.size() : Math.min(mPrePublishCount, mTasks.size());
        boolean success = true;
        for (int i = 0; i < end && success; i++) {
            if (mCancelled) {
                return;
            }
            SubTask task = mTasks.get(i);
            success = false;
            for (int attempt = 0; attempt <= retries && !success && !mCancelled; attempt++) {
                try {
                    success = task.execute();
                } catch (RuntimeException e) {
                    reportError("step_error", String.valueOf(e), false);
                }
            }
        }
        if (wholeChain && !mCancelled) {
            onPublishResult(success);
        }
    }
}
