/*
 * Queries media content through the mtop API mtop.taobao.media.content.query, version 1.0, and
 * delivers the parsed UploadTaskModel to the registered listener. The overridden hooks fix the API
 * name, version, GET method and the ecode and session flags for the base client. Responses come
 * back through onSuccess, onError or onSystemError.
 */
package com.taobao.taopai.business.request.upload;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FetchUploadTaskBusiness extends AbsMtopRequestClient<FetchUploadTaskParams, UploadTaskModel> {
    private static final String TAG = "FetchUploadTaskBusiness";
    @Override
    protected String getApiName() {
        return "mtop.taobao.media.content.query";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public void onError(int reqCode, MtopResponse mtopResponse, Object baseOutDo) {
        // Unlike onSuccess, the error paths leave listener handling to the base class and only add
        // a debug log.
        super.onError(reqCode, mtopResponse, baseOutDo);
        Log.d(TAG, "onError: ");
    }

    @Override
    public void onSuccess(int reqCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        Log.d(TAG, "onSuccess: ");
        isRequesting = false;
        FetchUploadTaskResponse response = null;
        if (baseOutDo != null) {
            response = (FetchUploadTaskResponse) baseOutDo;
        }
        MtopRequestListener<UploadTaskModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            listener.onSuccess(response != null ? response.getData() : null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "onSuccess: errpr", throwable);
        }

    }


    @Override
    public void onSystemError(int reqCode, MtopResponse mtopResponse, Object baseOutDo) {
        super.onSystemError(reqCode, mtopResponse, baseOutDo);
        Log.d(TAG, "onSystemError: ");
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Starts the request on mRemoteBusiness with FetchUploadTaskResponse as the class to parse
        // into, which the cast in onSuccess depends on.
        mRemoteBusiness.startRequest(FetchUploadTaskResponse.class);
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }


    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }


}
