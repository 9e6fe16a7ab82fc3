/*
 * Sends a GET mtop request to the removelikeMedia API, version 1.0, and passes the unwrapped data
 * to a listener. It configures the same session, ecode and GET settings as the like call and
 * parses into MusicLikeResponse. The success handling is the same, but errors are logged through
 * android.util.Log.
 */
package com.taobao.taopai.business.music2.request.like;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.base.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicUnlikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

    @Override
    public void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    public void sendRequest(RemoteBusiness remoteBusiness) {
        // The parse target is MusicLikeResponse, the same type the like call uses, so both calls
        // give the listener the same data shape.
        mRemoteBusiness.startRequest(MusicLikeResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        MusicLikeResponse response=null;
        // A null body is forwarded to the listener as onSuccess(null) rather than being treated as
        // a failure.
        if (baseOutDo != null) {
            response = (MusicLikeResponse)baseOutDo;
        }

        // The listener is taken from getListener, or else from the reference in
        // mRequestListenerRef; when neither is set, nothing is delivered.
        RequestListener listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        if (listener == null) {
            return;
        }
        // Any throwable from the listener is caught and logged, so the caller's mtop callback
        // finishes normally.
        try {
            if (response != null) {
                listener.onSuccess(response.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable th) {
            Log.e("DataService", "Call onSuccess exception", th);
        }
    }


    @Override
    public String getApiName() {
        return "mtop.gohigh.media.removelikeMedia";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}
