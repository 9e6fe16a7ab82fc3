/*
 * Feed model backed by a RemoteBusiness network call and a file cache, with the subclass supplying
 * the RemoteFeedSource hooks. request sends one call at a time, guarded by mIsLoading, and the
 * IRemoteBaseListener callbacks clear that flag. A non-empty success saves the serialized reply in
 * the background and replaces the list contents. requestCache loads the file through CacheLoadTask
 * only while the list is empty.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

abstract public class RemoteFeedModel<T> extends FeedModel<T> implements IRemoteBaseListener,
    RemoteFeedSource<T> {
    private RemoteBusiness mRemoteBusiness;

    public RemoteFeedModel(FeedModelListener<T> listener) {
        super(listener);
    }

    private void onCacheResult(List<T> model) {
        mIsRequestingCache = false;
        handleCacheLoaded(model);
    }

    /**
     * The filePath argument carries the serialized reply text. saveCache pairs it with
     * getCacheFilePath() and skips writing when that path is null or empty.
     */
    private void saveCacheAsync(String filePath) {
        Task.fromRunnable(() -> saveCache(filePath)).start();
    }

    private void saveCache(String filePath) {
        String path = getCacheFilePath();
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.saveToFile(path, filePath);
        }
    }

    @Override
    public void refresh() {
        request();
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    /**
     * Destroying cancels any request still held in mRemoteBusiness, which is cleared in onSuccess.
     */
    @Override
    public void setDestroyed(boolean isDestroy) {
        mIsDestroy = isDestroy;
        if (isDestroy && mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public T getItem(int index) {
        return mDataList.get(index);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (!mIsDestroy) {
            postError(mtopResponse.getRetMsg());
        }
        mIsLoading = false;
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo output, Object o) {
        List<T> data = parseResponse(mtopResponse, output, o);
        // reset() runs before handleRemoteData appends, so after a non-empty reply the list holds
        // exactly that reply's items. An empty or null reply keeps the old list but still notifies
        // the listener.
        if (hasData(data)) {
            saveCacheAsync(serializeCache(output));
            reset();
        }

        if (!mIsDestroy) {
            handleRemoteData(data);
        }
        mIsLoading = false;
        mRemoteBusiness = null;
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (!mIsDestroy) {
            postError(mtopResponse.getRetMsg());
        }
        mIsLoading = false;
    }

    @Override
    public void request() {
        // A call made while a request is pending is ignored, for example a load-more during a
        // refresh.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        postLoading();
        mRemoteBusiness = sendRequest(this);
    }

    @Override
    public void requestCache() {
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true;
            postLoading();
            Task.wrapTask(new CacheLoadTask(this))
                .setCallback(model -> {
                    onCacheResult((List<T>) model);
                })
                .build()
                .start();
        }
    }
}
