/*
 * Singleton feed model that pages through the user's favorited videos and sends favorite or
 * unfavorite requests. Items live in the inherited mDataList. getItemAt prefetches the next page
 * when fewer than a page of items remain past the furthest position read. request marks loading
 * and keeps the disposable. Its success callback stores the next page token and hands items to
 * handleRemoteData, and an empty token ends paging. refresh and clear cancel an in-flight list
 * request before resetting paging state.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.model.favorite.FavoriteListCallback;
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteListRequestParam;
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteListResponseData;
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteRequestParam;
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData;
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2;
import com.taobao.tixel.magicwand.common.network.request.Response;

import java.util.List;

public class TopFavoriteModel extends FeedModel implements FavoriteListCallback<VideoInfo> {
    /**
     * Page token sent with the next list request: empty on refresh, null after clear, otherwise
     * the last response's token.
     */
    private String mToken;
    /**
     * Becomes false when a response carries a null or empty token, after which request posts an
     * error instead of loading.
     */
    private boolean hasNextPage = true;

    private TopFavoriteModel() {
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, guarded by JVM
         * class initialization.
         */
        private static final TopFavoriteModel instance = new TopFavoriteModel();
    }

    /**
     * Only getItemAt reads this, as the prefetch threshold.
     */
    private int getPageSize() {
        return 10;
    }

    public static TopFavoriteModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * If the payload has another type, the cast throws inside the Rx map step and the error
     * reaches the subscriber's error handler.
     */
    private static SetFavoriteResponseData toSetFavoriteData(Response response) {
        return (SetFavoriteResponseData) response.getData();
    }

    private static GetFavoriteListResponseData toFavoriteListData(Response response) {
        return (GetFavoriteListResponseData) response.getData();
    }

    @SuppressLint("CheckResult")
    public void setFavorite(VideoInfo videoInfo, boolean isFavorite) {
        final SetFavoriteRequestParam param = new SetFavoriteRequestParam();
        param.id = videoInfo.videoId;
        // isFavorite true sends opType 0 and false sends 1.
        param.opType = (isFavorite ? 0 : 1);
        // The disposable is not kept, so refresh and clear do not cancel this request. mDataList
        // is not updated here either, so isFavorite changes only after a list reload.
        new MtopRequest2<>(param, SetFavoriteResponseData.SetFavoriteResponse.class)
                .setApi("mtop.alibaba.tspeditor.app.favorite", "1.0")
                .prepare().build()
                .toSingle()
                .map(TopFavoriteModel::toSetFavoriteData)
                .subscribe(TopFavoriteModel::logUploadStatus, TopFavoriteModel::onSetFavoriteError);
    }

    public boolean isFavorite(VideoInfo videoInfo) {
        // Relies on VideoInfo.equals and returns false for videos in pages not yet loaded.
        return mDataList.contains(videoInfo);
    }

    /**
     * Highest position passed to getItemAt since the last reset or clear. The prefetch check in
     * getItemAt measures from it.
     */
    private int maxRequestedIndex = 0;

    private io.reactivex.disposables.Disposable requestDisposable = null;

    @Override
    public void refresh() {
        // Cancelling the running load stops its callback from appending stale items after the list
        // is cleared. Clearing mIsLoading keeps request's guard from skipping the new load.
        if (mIsLoading) {
            if (null != requestDisposable) {
                requestDisposable.dispose();
                requestDisposable = null;
            }
            mIsLoading = false;
        }
        hasNextPage = true;
        // An empty token asks for the first page. maxRequestedIndex is not reset here.
        mToken = "";
        mDataList.clear();

        request();
    }

    @Override
    public void onLoaded(List<VideoInfo> dataList) {
        mIsLoading = false;
        // The reset override also zeroes maxRequestedIndex.
        reset();

        if (mIsDestroy) {
            return;
        }

        handleRemoteData(dataList);
    }

    public void clear() {
        maxRequestedIndex = 0;
        hasNextPage = true;
        // mDataList is left intact. mIsLoading is cleared only if a request disposable existed.
        mToken = null;
        if (null != requestDisposable) {
            requestDisposable.dispose();
            mIsLoading = false;
        }
        requestDisposable = null;
    }

    @Override
    public int getTotalCount() {
        // One more than the loaded items. For that last position getItemAt returns null.
        return mDataList.size() + 1;
    }

    public VideoInfo getItemAt(int position) {
        // Position 0 is read again after later positions without lowering the mark.
        maxRequestedIndex = Math.max(maxRequestedIndex, position);

        // With page size 10, 25 items loaded and position 17 requested, diff is 8, which is below
        // 10, so the next page is requested unless one is already loading or none is left.
        int diff = mDataList.size() - maxRequestedIndex;
        if (diff < getPageSize() && !mIsLoading && hasNextPage) {
            request();
        }

        // Positions at or beyond the loaded size, including the extra count slot, yield null
        // instead of throwing.
        return position < mDataList.size() ? (VideoInfo) mDataList.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public void request() {
        // getItemAt checks hasNextPage first, so this error path is reached only through direct
        // calls.
        if (!hasNextPage) {
            postError("no page");
            return;
        }
        // Prevents a second concurrent page load, for example from fast scrolling.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        postLoading();

        GetFavoriteListRequestParam param = new GetFavoriteListRequestParam();
        param.nextPageToken = mToken;
        // The disposable is kept so that refresh and clear can cancel this load.
        requestDisposable = new MtopRequest2<>(param, GetFavoriteListResponseData.GetFavoritesResponse.class)
                .setApi("mtop.alibaba.tspeditor.app.favorite.list", "1.0").prepare()
                .build()
                .toSingle()
                .map(TopFavoriteModel::toFavoriteListData)
                .subscribe(this::onFavoriteListLoaded, this::onFavoriteListError);
    }

    private void onFavoriteListLoaded(GetFavoriteListResponseData data) {
        mIsLoading = false;

        mToken = data.page.nextPageToken;
        // TextUtils.isEmpty treats both null and "" as the last page.
        if (TextUtils.isEmpty(mToken)) {
            hasNextPage = false;
        }
        handleRemoteData(data.result);
    }

    private void onFavoriteListError(Throwable th) {
        mIsLoading = false;

        // After destroy, the error is swallowed, but mIsLoading is still cleared.
        if (!mIsDestroy) {
            postError(th.getMessage());
        }
    }

    private static void logUploadStatus(SetFavoriteResponseData data) {
        Log.d("TopFavoriteModel", "uploadFavoriteStatus " + data.success);
    }

    @Override
    public void requestCache() {
        // No cache is read. This reloads the first page from the network like refresh.
        refresh();
    }

    @Override
    public void reset() {
        // super.reset runs first, then the prefetch mark restarts from 0.
        super.reset();
        maxRequestedIndex = 0;
    }

    private static void onSetFavoriteError(Throwable th) {

    }
}
