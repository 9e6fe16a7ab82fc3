/*
 * Base for feed loaders that keeps the accumulated item list and passes results to one
 * FeedLoaderListener. Subclasses implement request, requestCache and refresh. appendData adds a
 * page and notifies onDataLoaded directly, while handleCacheLoaded, postError and
 * postFinishCallback post their work through ThreadManager. Those posted callbacks check the
 * destroyed flag first, so once a loader is marked destroyed they do nothing.
 */
package com.taobao.tixel.pibusiness.common.feed.loader;

import androidx.annotation.UiThread;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现了FeedDataSource接口
 */
public abstract class BaseFeedLoader<T> implements FeedDataSource<T> {
    public boolean mIsLoading = false;
    public boolean mIsRequestingCache = false;
    /**
     * Read when each posted callback runs, not when it is posted, so marking the loader destroyed
     * in between still blocks the callback.
     */
    public boolean mIsDestroy = false;
    protected FeedLoaderListener<T> mListener;
    /**
     * Collects every non-null page from appendData and appendCache; only reset clears it.
     */
    protected List<T> mDataList = new ArrayList<>();

    public BaseFeedLoader() {
    }

    public BaseFeedLoader(FeedLoaderListener<T> listener) {
        mListener = listener;
    }

    public abstract void refresh(); //子类实现

    @UiThread
    public void appendData(List<T> data) {
        // A null page adds nothing, but the listener is still called with null.
        if (data != null) {
            mDataList.addAll(data);
        }

        if (mListener != null) {
            mListener.onDataLoaded(data);
        }
    }

    protected void postFinishCallback() {
        ThreadManager.postOnce(2, () ->
        {
            dispatchCacheFinished();
        });
    }

    public boolean hasData(List<T> data) {
        return data != null && !data.isEmpty();
    }

    private void dispatchError(String msg) {
        if (mIsDestroy) {
            return;
        }

        if (mListener != null) {
            mListener.onError(msg);
        }
    }

    private void dispatchCacheFinished() { //调用接口FeedLoaderListener的onFinished
        if (mIsDestroy) {
            return;
        }
        if (mListener != null) {
            mListener.onFinished();
        }
    }

    private void appendCache(List<T> data) { //调用接口FeedLoaderListener的onCacheLoaded
        if (mIsDestroy) {
            return;
        }
        if (data != null) {
            mDataList.addAll(data);
        }

        if (mListener != null) {
            mListener.onCacheLoaded(data);
        }
    }

    /**
     * The list is captured now and appended only when the posted task runs, after the destroy
     * check.
     */
    public void handleCacheLoaded(List<T> data) {
        ThreadManager.postOnce(2, () ->
        {
            appendCache(data);
        });
    }

    public void postError(String msg) {
        ThreadManager.postOnce(2, () ->
        {
            dispatchError(msg);
        });
    }

    public void setListener(FeedLoaderListener<T> listener) {
        mListener = listener;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public abstract void request();

    public abstract void requestCache();

    /**
     * Clears the items only; the listener and flags stay as they are.
     */
    public void reset() {
        mDataList.clear();
    }

    public void setDestroyed(boolean mIsDestroy) {
        this.mIsDestroy = mIsDestroy;
    }
}
