/*
 * Asks the record-select MTOP API for the download URL of a stream's recording and reports the
 * result to a Callback. checkRecordResult stores the parameters and sends the first request. A
 * reply that is not yet ready schedules another try two seconds later on the UI poster, up to
 * MAX_TRY_COUNT extra tries. cancel disposes the pending request and removes any scheduled try.
 */
package com.taobao.taopai.business.cloudrender.download;

import android.text.TextUtils;

import com.taobao.taopai.business.cloudrender.CloudRenderStat;
import com.taobao.taopai.business.cloudrender.Error;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.material.exception.ResponseDataException;
import com.taobao.taopai2.material.request.RequestBuilder;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * 查询下载地址. 通常轮询
 */

public class CloudRenderHttpUrlPuller {
    /**
     * Holds the subscription of the latest request. Each requestUrl call replaces it, and cancel
     * disposes the one currently held.
     */
    private Disposable mRequestDis;
    private Callback mCallback;
    private CloudRenderUrlParams mRenderUrlParams;

    private static final int MAX_TRY_COUNT = 2;
    /**
     * Counts the delayed re-requests made so far; it is checked against MAX_TRY_COUNT.
     */
    private int mRetryCount = 0;

    private Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            requestUrl();
        }
    };

    public CloudRenderHttpUrlPuller(Callback callback) {
        mCallback = callback;
    }

    /**
     * Sends a POST to the API named by the params at version 1.0 and unwraps the response data as
     * the URL model.
     */
    private Single<CloudRenderUrlResponseModel> request(CloudRenderUrlParams param) {
        return new RequestBuilder<>(param, CloudRenderUrlResponseModel.UrlResponse.class)
                .setApi(param.getAPI(), "1.0")
                .setMethod(MethodEnum.POST).prepare().build()
                .toSingle()
                .map(response -> (CloudRenderUrlResponseModel) response.data);

    }

    final void requestUrl() {
        mRequestDis = request(mRenderUrlParams).subscribe(model -> {

            // A missing model or the status no_data fails at once with code 5, without any retry.
            if (model == null || TextUtils.equals(model.dataStatus, "no_data")) {
                mCallback.onFail(new Error(5, "response is null"));
                CloudRenderStat.statError(CloudRenderStat.ERROR_TYPE_DOWNLOAD_URL_CHECK_FAIL, "1", "response is null");
            } else {
                if (TextUtils.equals(model.dataStatus, "done")) {
                    mCallback.onSuccess(model.downloadUrl);
                } else {
                    // Any status other than done or no_data counts as not ready. Starting from 0,
                    // the first two such replies schedule retries (count 1, then 2) and the third
                    // fails with code 5, so at most three requests are made.
                    if (MAX_TRY_COUNT > mRetryCount) {
                        mRetryCount++;
                        UIPoster.postDelayed(mCheckTask, 2000L);
                    } else {
                        mCallback.onFail(new Error(5, "获取视频下载地址失败"));
                    }
                }
            }
        }, e -> {
            // Server errors become error code 1 with the text "code | info". Any other throwable
            // gives code -1 and its message.
            if (e instanceof ResponseDataException) {
                ResponseDataException exception = (ResponseDataException) e;
                mCallback.onFail(new Error(1, exception.getErrorCode() + " | " + exception.getErrorInfo()));

                CloudRenderStat.statError(CloudRenderStat.ERROR_TYPE_DOWNLOAD_URL_CHECK_FAIL,
                        exception.getErrorCode(),
                        exception.getErrorInfo());

                Log.i("ARTC_DOWNLOAD ", "Check url info fail = " + exception.getErrorInfo());
            } else {
                mCallback.onFail(new Error(-1, e.getMessage()));

                CloudRenderStat.statError(CloudRenderStat.ERROR_TYPE_DOWNLOAD_URL_CHECK_FAIL, "0", "");
            }
        });
    }

    public void cancel() {
        if (mRequestDis != null && !mRequestDis.isDisposed()) {
            mRequestDis.dispose();
        }
        UIPoster.removeCallbacks(mCheckTask);
    }

    /**
     * 云端渲染检查结果（云端执行结果是否正常）
     *
     * @param userId
     * @param streamId
     */
    public void checkRecordResult(String userId, String streamId) {
        // The parameters are kept so that the delayed retries in mCheckTask reuse them.
        mRenderUrlParams = new CloudRenderUrlParams(streamId, userId);
        requestUrl();
    }

    public interface Callback {
        void onFail(final Error error);

        void onSuccess(String recordUrl);
    }
}
