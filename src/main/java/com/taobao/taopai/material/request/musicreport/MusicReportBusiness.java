/*
 * Sends one music event report as a remote request and turns its callbacks into success or failure
 * on an IMusicReportListener. requestNet copies the params into a MusicReportRequest, builds a
 * RemoteBusiness for it, registers this object as the callback and starts the call expecting a
 * MusicReportResponse body. The RemoteBusiness is kept so that cancel can stop the call. Results
 * reach the listener through onSuccess, onError or onSystemError, and each of these first runs the
 * superclass handler. The cache hooks return null or do nothing.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicReportBusiness extends BaseMaterialBusiness<Object> {

    /**
     * May be null, in which case onSuccess returns without reporting anything.
     */
    private IMusicReportListener mListener;
    /**
     * Null until requestNet runs, so calling cancel before a request is a no-op.
     */
    private RemoteBusiness mRemoteBusiness;
    private MusicReportParams mParams;

    public MusicReportBusiness(MusicReportParams params, IMusicReportListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getCacheFilePath() {
        return null;
    }

    @Override
    protected String getUtRequestKey() {
        return "music_report";
    }

    @Override
    protected void handleCacheLoaded(Object cache) {
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);

        MaterialErrorHandler.handleError(mListener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        if (mListener == null) {
            return;
        }
        if (mtopResponse == null) {
            mListener.onFail("success_response_null", "");
            return;
        }
        // Success requires the body to have been parsed as a MusicReportResponse. Any other body,
        // or a null one, is reported as a failure carrying the server return code and the response
        // text.
        if (baseOutDo instanceof MusicReportResponse) {
            mListener.onSuccess();
        } else {
            String retCode = mtopResponse.getRetCode();
            mListener.onFail(retCode, "success data == null," + mtopResponse.toString());
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);

        MaterialErrorHandler.handleError(mListener, mtopResponse, "system_error_response_null");
    }

    @Override
    protected MusicItemBean parseCacheData(String content) {
        return null;
    }

    @Override
    public void requestNet() {
        MusicReportRequest request = new MusicReportRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVersion());
        request.setId(mParams.getId());
        request.setVendorType(mParams.getVendorType());
        request.setFromType(mParams.getFromType());
        request.setEvents(mParams.getEventString());

        // Each call replaces the earlier RemoteBusiness, so cancel only reaches the latest
        // request.
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(MusicReportResponse.class);
    }
}
