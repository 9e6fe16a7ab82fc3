/*
 * Base feed store that holds loaded items in mDataList and notifies one FeedModelListener.
 * Loading, cache, replace and error notices are posted through ThreadUtils.runOnThread(2, …) and
 * are dropped if mIsDestroy is set by the time they run. handleRemoteData instead appends and
 * notifies at once on the calling thread. Subclasses supply request, requestCache and refresh.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import androidx.annotation.UiThread;

import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

abstract public class FeedModel<T> implements FeedDataSource<T> {
    /**
     * Set while a network request is in flight. RemoteFeedModel uses it to ignore overlapping
     * request calls.
     */
    public boolean mIsLoading = false;
    public boolean mIsRequestingCache = false;
    protected List<T> mDataList = new ArrayList<>();
    protected FeedModelListener<T> mListener;

    /**
     * Each posted notifier reads this when it runs, not when it is posted, so setting it after
     * posting still suppresses the callback.
     */
    public boolean mIsDestroy = false;

    public FeedModel() {
    }

    public FeedModel(FeedModelListener<T> listener) {
        mListener = listener;
    }

    public void setListener(FeedModelListener<T> listener) {
        mListener = listener;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public abstract void request();

    //请求cache
    public abstract void requestCache();

    public abstract void refresh();


    //UI线程
    @UiThread
    public void handleRemoteData(List<T> data) {
        // A null list adds nothing but is still passed to the listener.
        if (data != null) {
            mDataList.addAll(data);
        }
        if (mListener != null) {
            mListener.onDataLoaded(data);
        }
    }

    protected void postLoading() {
        ThreadUtils.runOnThread(2, this::notifyLoading);
    }

    private void notifyLoading() {
        if (mIsDestroy) {
            return;
        }
        if (mListener != null) {
            mListener.showLoading();
        }
    }

    protected void postDataReplaced(List<T> data) {
        ThreadUtils.runOnThread(2, () -> {
            notifyDataReplaced(data);
        });
    }

    private void notifyDataReplaced(List<T> data) {
        if (mIsDestroy) {
            return;
        }
        if (mListener != null) {
            mListener.onDataReplaced(data);
        }
    }


    public boolean hasData(List<T> data) {
        return data != null && !data.isEmpty();
    }

    public void handleCacheLoaded(List<T> data) {
        ThreadUtils.runOnThread(2, () -> {
            notifyCacheLoaded(data);
        });
    }

    private void notifyCacheLoaded(List<T> data) {
        if (mIsDestroy) {
            return;
        }
        // Cached items are appended only if the model is not destroyed when the posted task runs.
        if (data != null) {
            mDataList.addAll(data);
        }
        if (mListener != null) {
            mListener.onCacheLoaded(data);
        }
    }

    public void postError(String msg) {
        ThreadUtils.runOnThread(2, () -> {
            notifyError(msg);
        });
    }

    private void notifyError(String msg) {
        if (mIsDestroy) {
            return;
        }
        if (mListener != null) {
            mListener.showError(msg);
        }
    }

    public void reset() {
        mDataList.clear();
    }

    public void setDestroyed(boolean isDestroy) {
        mIsDestroy = isDestroy;
    }
}
