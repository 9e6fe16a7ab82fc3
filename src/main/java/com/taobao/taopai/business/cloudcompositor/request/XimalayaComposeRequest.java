/*
 * Submits a compose task with one image and polls its status until it succeeds or fails, or runs
 * out of retries. submitTask() parses the play id from the item's algorithm params JSON and sends
 * the image path as a one-element JSON array. It stores the returned task id and schedules the
 * first query 500 ms later on the shared handler. Each in-progress answer posts mDelayCheckTask
 * again after mCheckStepTime and reports progress capped at 50. Outcomes go to the request
 * listener with a stage of "request" or "check".
 */
package com.taobao.taopai.business.cloudcompositor.request;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.taobao.taopai.business.cloudcompositor.request.query.QueryRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.submit.SubmitRequestParams;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.material.exception.ResponseDataException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

class XimalayaComposeRequest implements ICloudComposeRequest {

    private static final String TAG = "XimalayaComposeRequest";

    private Runnable mDelayCheckTask = () -> checkResult(this.mCurrentItem);

    private ICloudComposeRequestListener mRequestListener;

    private Handler mTaskHandler;

    private int mRetryCount;

    private CloudComposeMediaItem mCurrentItem;

    private final int mMaxRetryCount;

    private final long mCheckStepTime;

    private Disposable mCurrentDis;

    /**
     * Status meaning the task finished. A success also needs at least one output resource.
     */
    private static final String CODE_CHECK_SUCCESS = "200";

    /**
     * Status meaning the task failed. The status value is passed on as the error code, with an
     * empty message.
     */
    private static final String CODE_CHECK_FAIL = "500";

    public XimalayaComposeRequest(ICloudComposeRequestListener requestListener, Handler taskHandler) {
        this.mRequestListener = requestListener;
        this.mTaskHandler = taskHandler;
        // Same defaults as MvapComposeRequest: 360 checks at a 1000 ms step, about six minutes of
        // polling.
        mMaxRetryCount = OrangeUtil.getCloudComposeMaxCount(360);
        mCheckStepTime = OrangeUtil.getCloudComposeCheckTime(1000L);
    }

    @Override
    public void submitTask(CloudComposeMediaItem item, String imgPath) {
        // Only the retry count is reset here. Pending checks and the current call are cancelled
        // only by clearAll().
        mRetryCount = 0;
        mCurrentItem = item;
        SubmitRequestParams params = new SubmitRequestParams();
        params.bizLine = mCurrentItem.getBizLine();
        params.bizScene = mCurrentItem.getBizLine();
        CloudComposeParams composeParams = JSON.parseObject(item.getAlgorithmParams(), CloudComposeParams.class);
        params.playId = composeParams.source;
        List<String> imgList = new ArrayList<>();
        imgList.add(imgPath);
        // A path such as img.jpg is sent as the JSON array ["img.jpg"].
        params.imageResources = JSON.toJSONString(imgList);
        mCurrentDis = CloudComposeRequestImpl.submitTask(params).subscribe(responseModel -> {
            if (responseModel != null) {
                mCurrentItem.setRequestId(responseModel.taskId);
                // The first status query waits a fixed 500 ms, not mCheckStepTime.
                mTaskHandler.postDelayed(mDelayCheckTask, 500L);
            } else {
                mRequestListener.onRequestComposeFail(item, "request", "request_empty",
                    "success but data is null");
            }
        }, throwable -> {
            if (throwable instanceof ResponseDataException) {
                ResponseDataException e = (ResponseDataException) throwable;
                mRequestListener.onRequestComposeFail(item, "request", e.getErrorCode(), e.getErrorInfo());
            } else {
                mRequestListener.onRequestComposeFail(item, "request", "request_fail", String.valueOf(throwable));
            }
        });
    }

    @Override
    public void checkResult(CloudComposeMediaItem item) {
        QueryRequestParams params = new QueryRequestParams();
        params.bizLine = mCurrentItem.getBizLine();
        params.bizScene = mCurrentItem.getBizLine();
        params.taskId = mCurrentItem.getRequestId();
        mCurrentDis = CloudComposeRequestImpl.queryTask(params).subscribe(responseModel -> {
            if (responseModel == null) {
                mRequestListener.onRequestComposeFail(mCurrentItem, "check", "check_fail", "empty data");
            } else if (TextUtils.equals(CODE_CHECK_SUCCESS, responseModel.status) &&
                responseModel.outputResources != null && responseModel.outputResources.size() > 0) {
                // 任务成功
                mRequestListener.onRequestComposeSuccess(mCurrentItem, responseModel.outputResources.get(0).url);
                // Drops any check still queued, so no further query follows a success.
                mTaskHandler.removeCallbacks(mDelayCheckTask);
            } else if (TextUtils.equals(responseModel.status, CODE_CHECK_FAIL) || mRetryCount >= mMaxRetryCount) {
                // 任务失败
                mRequestListener.onRequestComposeFail(mCurrentItem, "check", responseModel.status, "");
            } else {
                // 任务处理中
                mRetryCount++;
                // The retry limit is tested before the count goes up, so with 360 the 361st
                // in-progress answer fails. A "200" status with no output resources also lands
                // here and keeps polling until the limit is reached.
                mTaskHandler.postDelayed(mDelayCheckTask, mCheckStepTime);
                mRequestListener.onRequestComposeProgress(mCurrentItem, Math.min(mRetryCount, 50));
            }
        }, throwable -> {
            if (throwable instanceof ResponseDataException) {
                ResponseDataException e = (ResponseDataException) throwable;
                mRequestListener.onRequestComposeFail(mCurrentItem, "check", e.getErrorCode(), e.getErrorInfo());
            } else {
                mRequestListener.onRequestComposeFail(mCurrentItem, "check", "check_fail", String.valueOf(throwable));
            }
        });
    }

    @Override
    public void clearAll() {
        // Removes any queued check and disposes the in-flight call, so neither one reaches the
        // listener until a new submit starts.
        mTaskHandler.removeCallbacks(mDelayCheckTask);
        mRetryCount = 0;
        if (mCurrentDis != null) {
            mCurrentDis.dispose();
        }
    }
}
