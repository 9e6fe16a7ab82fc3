/*
 * Requests one page of the media list through the queryMediaList mtop API, version 1.0, as a GET
 * with session and ecode enabled. The reply is parsed into MusicListLikeResponse, and its data is
 * handed to the registered listener. The listener is typed over MusicListLikeParams and
 * MusicListLikeModel.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicListLikeBusiness extends AbsMtopRequestClient<MusicListLikeParams, MusicListLikeModel> {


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
        // The class literal decides how mtop deserializes the page; it must match the cast made in
        // onSuccess.
        mRemoteBusiness.startRequest(MusicListLikeResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        MusicListLikeResponse response=null;
        // The cast assumes mtop produced a MusicListLikeResponse. A null output still reaches the
        // listener as onSuccess(null).
        if (baseOutDo != null) {
            response = (MusicListLikeResponse)baseOutDo;
        }

        // getListener is preferred, with mRequestListenerRef as a fallback; with no listener, the
        // page is discarded.
        RequestListener listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        if (listener == null) {
            return;
        }
        // Listener failures are caught and logged under the DataService tag, so they never
        // propagate.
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
        return "mtop.gohigh.media.queryMediaList";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }



}
