/*
 * Fetches a template's material detail, and later its resource file, through one MaterialCenter,
 * and reports results through the two callback interfaces. Each request kind has a busy flag that
 * drops calls while one is in flight, and a counter that allows up to three retries before the
 * failure is reported. A downloaded resource that fails TemplateParseHelper.isResValid is deleted
 * on a background task before the download is tried again.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialdetail.IMaterialDetailListener;
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.task.Task;

class TemplateDetailHelper {
    /**
     * Counts consecutive detail failures; reset on success and after a failure is reported.
     */
    private int mDetailRetryCount = 0;
    private int mResRetryCount = 0;
    private boolean mIsLoadRes;
    private boolean mIsRequestDetail;
    private final MaterialCenter mMaterialCenter = new MaterialCenter();

    void requestMaterialDetail(int tid, ITemplateDetailCallBack callBack) {
        // A call made while a request is in flight returns without ever invoking its callback.
        if (mIsRequestDetail) return;
        mIsRequestDetail = true;
        mMaterialCenter.getMaterialDetail(
            createDetailParam(tid),
            new IMaterialDetailListener() {
                @Override public void onSuccess(final MaterialDetail detail) {
                    mIsRequestDetail = false;
                    mDetailRetryCount = 0;
                    callBack.onDetailRetrieveSucc(detail);
                }

                @Override public void onFail(String code, String msg) {
                    // The flag must be cleared before retrying, or the recursive call would stop
                    // at the guard.
                    mIsRequestDetail = false;
                    // retry
                    mDetailRetryCount++;
                    // The count is incremented first, so the fourth failure is reported: one
                    // attempt plus three retries.
                    if (mDetailRetryCount > 3) {
                        mDetailRetryCount = 0;
                        callBack.onDetailRetrieveFail(msg);
                    } else {
                        requestMaterialDetail(tid, callBack);
                    }
                }
            });
    }

    void loadRes(final MaterialDetail detail, final ITemplateResCallBack callBack) {
        if (mIsLoadRes) return;
        mIsLoadRes = true;

        MaterialFileParams params = createFileParams(detail);
        mMaterialCenter.getMaterialFile(params, new IMaterialFileListener() {
            @Override public void onProgress(String key, int progress) {
            }

            @Override public void onSuccess(String key, final String resPath) {
                mIsLoadRes = false;
                if (TemplateParseHelper.isResValid(resPath)) {
                    handleSucc(resPath, callBack);
                } else {
                    handleFail(detail, callBack, resPath);
                }
            }

            @Override public void onFail(String key, String resPath, String errMsg) {
                mIsLoadRes = false;
                // A failed fetch is reported at once, without a retry and without touching
                // mResRetryCount.
                callBack.onResRetrieveFail(errMsg);
            }
        });
    }

    void clear() {
        mMaterialCenter.clear();
    }

    private MaterialDetailParams createDetailParam(int tid) {
        MaterialDetailParams params = new MaterialDetailParams("video_plus", tid);
        params.setUseCache(true);
        // The cache time is the largest long value, so a cached detail is used regardless of its
        // age.
        params.setCacheTime(Long.MAX_VALUE);
        return params;
    }

    private MaterialFileParams createFileParams(MaterialDetail detail) {
        return
            new MaterialFileParams(detail.getMaterialType(), detail.getVersion(),
                String.valueOf(detail.getTid()), detail.getResourceUrl());
    }

    interface ITemplateDetailCallBack {
        void onDetailRetrieveSucc(MaterialDetail detail);

        void onDetailRetrieveFail(String errMsg);
    }

    interface ITemplateResCallBack {
        void onResRetrieveSucc(String resPath);

        void onResRetrieveFail(String errMsg);
    }

    private void handleSucc(String resPath, ITemplateResCallBack callBack) {
        callBack.onResRetrieveSucc(resPath);
    }

    // deletes the invalid resource off the main thread, then retries
    private void handleFail(final MaterialDetail detail, final ITemplateResCallBack callBack, final String resPath) {
        Task
            .createBuilder(
                new Task<Void>() {
                    @Override protected Void doWork() {
                        // The deletion runs in the task's doWork; the result callback then counts
                        // the attempt and retries.
                        FileUtil.delete(resPath);
                        return null;
                    }
                })
            .withResultCallback(v -> handleFail(detail, callBack))
            .build()
            .start();
    }

    private void handleFail(final MaterialDetail detail, final ITemplateResCallBack callBack) {
        // Counts invalid downloads, and the fourth one is reported with a fixed message. A fetch
        // failure reported through onFail does not reset this count.
        mResRetryCount++;
        if (mResRetryCount > 3) {
            callBack.onResRetrieveFail("下载失败");
            mResRetryCount = 0;
        } else {
            // The retry calls loadRes again, which works because onSuccess cleared mIsLoadRes
            // before validation.
            loadRes(detail, callBack);
        }
    }
}
