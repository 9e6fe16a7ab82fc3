/*
 * Feed model that loads the whole list in one remote request and shows a file cache first.
 * requestCache reads and parses the cache on a background task only while the list is empty.
 * request starts the call through the subclass's doRequest; a non-empty response rewrites the
 * cache and clears the list before the new items are appended. Destroying the model cancels the
 * pending call and suppresses later callbacks.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class FeedOnceModel<T> extends BaseFeedModel<T> implements IRemoteBaseListener, IModelRequest<T> {

    /**
     * Kept so setIsDestroy can cancel the call; it is cleared only on success.
     */
    private RemoteBusiness mRemoteBusiness;

    public FeedOnceModel(IFeedModelCallBack<T> callBack) {
        super(callBack);
    }

    @Override
    public void requestCache() {
        // A cache read is not started while another is running or once items exist.
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true;
            callBackStart();
            Task.createBuilder(new Task<List<T>>() {
                @Override
                public List<T> doWork() {
                    String filePath = FeedOnceModel.this.getCacheFilePath();
                    String cache = FileUtil.readFromFile(filePath);
                    // An empty read yields an empty list rather than null, which still reaches
                    // onCacheLoad.
                    if (!TextUtils.isEmpty(cache)) {
                        return FeedOnceModel.this.parseJson(cache);
                    } else {
                        return Collections.emptyList();
                    }
                }
            }).withResultCallback(list -> {
                mIsRequestingCache = false;
                handleCacheLoaded(list);
            }).build().start();
        }
    }

    @Override
    public void request() {
        // Only one remote call runs at a time; a call or refresh made while one is pending is
        // ignored.
        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;
        callBackStart();
        mRemoteBusiness = doRequest(this);
    }

    @Override
    public void requestRefresh() {
        request();
    }

    @Override
    public void setIsDestroy(boolean isDestroy) {
        super.setIsDestroy(isDestroy);
        if (isDestroy) {
            if (mRemoteBusiness != null) {
                mRemoteBusiness.cancelRequest();
            }
        }
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    @Override
    public T getData(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object context) {
        // After destroy the failure is not reported, but the pending flag is still cleared so
        // later requests can run.
        if (!mIsDestroy)
            handleLoadFail(mtopResponse.getRetMsg());
        mIsRequesting = false;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
        List<T> dataList = handleResponse(mtopResponse, baseOutDo, context);
        // For example, with 10 items already held: 5 fetched items replace them, giving 5, and the
        // raw response is saved as the new cache. An empty or null result leaves the 10 and
        // appends nothing.
        if (isRefreshDataValid(dataList)) {
            String cache = getCacheStr(baseOutDo);
            saveCache(cache);
            reset();
        }
        if (!mIsDestroy)
            handleLoadSuccess(dataList);
        mIsRequesting = false;
        mRemoteBusiness = null;
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object context) {
        if (!mIsDestroy)
            handleLoadFail(mtopResponse.getRetMsg());
        mIsRequesting = false;
    }

    private void saveCache(String cache) {
        Task.build(() -> {
            String cacheFilePath = getCacheFilePath();
            if (!TextUtils.isEmpty(cacheFilePath)) {
                FileUtil.saveToFile(cacheFilePath, cache);
            }
        }).start();
    }

}
