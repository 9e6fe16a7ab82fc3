/*
 * Mtop client for the mtop.media.video.extend API, version 1.0, sent as a GET that needs encoding
 * and a session. On success it unwraps the WeitaoRemainResponse payload and hands the model to the
 * listener taken from mRequestListenerRef. The error callbacks defer to the base class and add
 * only logging.
 */
package com.taobao.taopai.business.request.weitao;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class WeitaoRemainBusiness extends AbsMtopRequestClient<WeitaoRemainParams, WeitaoRemainModel> {

    private static final String TAG = "WeitaoRemainBusiness";

    @Override
    public String getApiName() {
        return "mtop.media.video.extend";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object o) {
        super.onError(requestType, response, o);
        Log.d(TAG, "onError: ");
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        Log.d(TAG, "onSuccess: ");
        // Clears the in-flight flag first, so the client counts as idle even when no listener
        // remains to receive the result.
        isRequesting = false;
        // The cast relies on the payload having been parsed as WeitaoRemainResponse, the class
        // that sendRequest passes to startRequest.
        WeitaoRemainResponse weitaoRemainResponse = baseOutDo != null ? (WeitaoRemainResponse) baseOutDo : null;
        MtopRequestListener<WeitaoRemainModel> listener = mRequestListenerRef.get();
        // If the listener is gone, the result is dropped without notice.
        if (listener == null) {
            return;
        }
        // Exceptions from the listener are caught and logged here so they do not escape into the
        // Mtop callback.
        try {
            listener.onSuccess(weitaoRemainResponse != null ? weitaoRemainResponse.getData() : null);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "onSuccess: errpr", e);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object o) {
        super.onSystemError(requestType, response, o);
        Log.d(TAG, "onSystemError: ");
    }

    @Override
    public void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        // Adds encoding and session requirements on top of the base setup.
        request.setNeedEcode(true);
        request.setNeedSession(true);

    }


    @Override
    public void setupRemoteBusiness(RemoteBusiness mRemoteBusiness) {
        // All requests from this client go out as GET.
        mRemoteBusiness.reqMethod(MethodEnum.GET);

    }

    /**
     * The response body is parsed into WeitaoRemainResponse, which is the type onSuccess later
     * casts to.
     */
    @Override
    public void sendRequest(RemoteBusiness business) {
        // starts the request on the client's own remote business instance
        mRemoteBusiness.startRequest(WeitaoRemainResponse.class);
    }
}
