/*
 * Sends a GET mtop request to the likeMedia API, version 1.0, and passes the unwrapped result to a
 * listener. Each overridden hook of AbsMtopRequestClient sets one part of the call: the HTTP
 * method, the session and ecode flags, and the response class used for parsing.
 */
package com.taobao.taopai.business.music2.request.like;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicLikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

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
        // The call starts on the inherited mRemoteBusiness, and the class literal tells mtop to
        // parse the reply into MusicLikeResponse.
        mRemoteBusiness.startRequest(MusicLikeResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        MusicLikeResponse response=null;
        // A missing body is not an error here: the listener still gets onSuccess(null).
        if (baseOutDo != null) {
            response = (MusicLikeResponse)baseOutDo;
        }

        // The listener from getListener comes first, then the one held in mRequestListenerRef; if
        // both are null, the result is dropped silently.
        RequestListener listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        if (listener == null) {
            return;
        }
        // Exceptions thrown by the listener are logged and swallowed, so they do not escape into
        // the mtop callback.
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
        return "mtop.gohigh.media.likeMedia";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}
