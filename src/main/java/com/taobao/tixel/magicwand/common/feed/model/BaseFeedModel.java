/*
 * Holds a feed's accumulated items and forwards load events to a callback. Subclasses implement
 * the three request methods and report through the helpers below, which append results to
 * mDataList before notifying. Cache, start and failure notices are posted through ThreadManager
 * with code 2, while handleLoadSuccess runs on the caller's thread.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import com.taobao.tixel.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedModel<T> implements IDataRetriever<T> {
    /**
     * The request flags are set and cleared by subclasses; nothing in this class reads them.
     */
    protected boolean mIsRequesting = false;

    protected boolean mIsRequestingCache = false;

    protected boolean mIsDestroy = false;

    protected IFeedModelCallBack<T> mCallBack;

    protected List<T> mDataList = new ArrayList<>();

    public BaseFeedModel(IFeedModelCallBack<T> callBack) {
        mCallBack = callBack;
    }

    /**
     * Only records the flag; the helpers here notify regardless, so subclasses must check it
     * themselves.
     */
    public void setIsDestroy(boolean isDestroy) {
        mIsDestroy = isDestroy;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void reset() {
        mDataList.clear();
    }

    public abstract void requestCache();

    public abstract void request();

    public abstract void requestRefresh();

    protected void handleCacheLoaded(List<T> dataList) {
        ThreadManager.post(2, () -> {
            if (dataList != null) {
                mDataList.addAll(dataList);
            }

            if (mCallBack != null) {
                mCallBack.onCacheLoad(dataList);
            }
        });
    }

    protected void callBackStart() {
        ThreadManager.post(2, () -> {
            if (mCallBack != null) {
                mCallBack.onLoadStart();
            }
        });
    }

    /**
     * Unlike the other helpers, this one is not posted, so the append and the callback happen
     * synchronously on the calling thread.
     */
    protected void handleLoadSuccess(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        if (mCallBack != null) {
            mCallBack.onLoadSuccess(dataList);
        }
    }

    protected void handleLoadFail(final String errorMessage) {
        ThreadManager.post(2, () -> {
            if (mCallBack != null) {
                mCallBack.onLoadFail(errorMessage);
            }
        });
    }

    /**
     * A null or empty list counts as invalid.
     */
    protected boolean isRefreshDataValid(List<T> dataList) {
        return dataList != null && !dataList.isEmpty();
    }
}
