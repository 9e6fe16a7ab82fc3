/*
 * Submits an async compose call, then polls its result until the server reports a finished task or
 * a failure, or the retry limit is reached. submitTask() stores the request id from the submit
 * response and checks at once. Each unfinished answer posts mDelayCheckTask on the shared handler
 * to check again after mCheckStepTime. All results go to the request listener as progress, success
 * or failure, with a stage of "request" or "check". One item is tracked at a time: mCurrentItem,
 * mRetryCount and mCurrentDis belong to the latest submit.
 */
package com.taobao.taopai.business.cloudcompositor.request;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.taobao.taopai.business.cloudcompositor.request.asynccall.AsyncCallRequestParams;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.utils.StringUtils;
import com.taobao.taopai2.material.exception.ResponseDataException;

import io.reactivex.disposables.Disposable;

class MvapComposeRequest implements ICloudComposeRequest {

    private static final String TAG = "MvapComposeRequest";

    private static final long NEXT_CHECK_TIME = 1000;

    /**
     * 60 * 6 = 360 checks, which at the 1000 ms default step allows about six minutes of polling.
     */
    private static final int MAX_RETRY_COUNT = 60 * 6;

    /**
     * Cap on reported progress. The retry count is passed as the progress value, so the 3rd retry
     * reports 3 and the 70th still reports 50.
     */
    private static final int MAX_PROGRESS = 50;

    /**
     * Reads mCurrentItem when it runs, not when it is posted, so it polls the item of the latest
     * submit.
     */
    private Runnable mDelayCheckTask = () -> checkResult(this.mCurrentItem);

    private ICloudComposeRequestListener mRequestListener;

    private Handler mTaskHandler;

    private int mRetryCount;

    private CloudComposeMediaItem mCurrentItem;

    private final int mMaxRetryCount;

    private final long mCheckStepTime;

    private Disposable mCurrentDis;

    public MvapComposeRequest(ICloudComposeRequestListener requestListener, Handler taskHandler) {
        this.mRequestListener = requestListener;
        this.mTaskHandler = taskHandler;
        mMaxRetryCount = OrangeUtil.getCloudComposeMaxCount(MAX_RETRY_COUNT);
        mCheckStepTime = OrangeUtil.getCloudComposeCheckTime(NEXT_CHECK_TIME);
    }

    @Override
    public void submitTask(CloudComposeMediaItem item, String imgPath) {
        // Resets the retry count, drops any pending delayed check and disposes the previous call,
        // so a new submit replaces any task still being polled.
        clearAll();
        mCurrentItem = item;
        AsyncCallRequestParams params = new AsyncCallRequestParams(mCurrentItem.getBizLine(),
            StringUtils.getInt(item.getComposeParams().source, 100843),
            item.getComposeParams().append(imgPath));

        mCurrentDis = CloudComposeRequestImpl.submitAsyncCall(params).subscribe(responseModel -> {
            if (responseModel != null) {
                mCurrentItem.setRequestId(responseModel.requestId);
                // 接口调用成功开始轮询服务端状态
                checkResult(mCurrentItem);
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
        mCurrentDis = CloudComposeRequestImpl
            .checkResult(mCurrentItem.getBizLine(), mCurrentItem.getRequestId())
            .subscribe(responseModel -> {
                if (responseModel == null || responseModel.data == null) {
                    // 服务端返回表示任务未完成更新状态
                    if (TextUtils.equals(responseModel.errCode, "TASK_UNFINISH") && mRetryCount < mMaxRetryCount) {
                        // The count goes up only while below mMaxRetryCount, so with 360 the 361st
                        // unfinished answer ends in check_fail.
                        mRetryCount++;
                        mTaskHandler.postDelayed(mDelayCheckTask, mCheckStepTime);
                        mRequestListener.onRequestComposeProgress(mCurrentItem, Math.min(mRetryCount, MAX_PROGRESS));
                    } else {
                        mRequestListener.onRequestComposeFail(mCurrentItem, "check", "check_fail", "empty data");
                    }
                } else {
                    String errorCode = responseModel.data.algoErrCode;
                    String errorMsg = responseModel.data.algoErrMsg;
                    // 服务端返回表示任务已经处理完成
                    if (TextUtils.equals(errorCode, "0")) {
                        mRequestListener.onRequestComposeSuccess(mCurrentItem, responseModel.parseVideoPath());
                    } else {
                        mRequestListener.onRequestComposeFail(mCurrentItem, "check", errorCode, errorMsg);
                    }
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
        mRetryCount = 0;
        mTaskHandler.removeCallbacks(mDelayCheckTask);
        if (mCurrentDis != null) {
            mCurrentDis.dispose();
        }
    }
}
