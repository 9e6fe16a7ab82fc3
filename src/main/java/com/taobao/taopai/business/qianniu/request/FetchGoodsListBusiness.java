/*
 * Configures and sends one MTOP request for a goods list and hands the parsed result to a
 * listener. The base client drives the hooks: setupRemoteBusiness makes the call a GET,
 * setupMtopRequest adds two flags after the base setup, and sendRequest starts the call expecting
 * FetchGoodsListResponse. onSuccess unwraps that response's data for the listener held in
 * mRequestListenerRef.
 */
package com.taobao.taopai.business.qianniu.request;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FetchGoodsListBusiness extends AbsMtopRequestClient<FetchGoodsListParams, FetchGoodsResultModel> {

    @Override
    public void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void setupMtopRequest(MtopRequest request) {
        // Base setup runs first, so the two flags set after it are applied on top of whatever it
        // configures.
        super.setupMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    public void sendRequest(RemoteBusiness remoteBusiness) {
        // Uses the field mRemoteBusiness, not the parameter, and names the class the framework
        // parses the reply into, which arrives as baseOutDo.
        mRemoteBusiness.startRequest(FetchGoodsListResponse.class);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        FetchGoodsListResponse responseModel = null;
        // A missing body still reaches the listener, as onSuccess(null) below, rather than as a
        // failure.
        if (baseOutDo != null) {
            responseModel = (FetchGoodsListResponse) baseOutDo;
        }
        final MtopRequestListener<FetchGoodsResultModel> requestListener =
                mRequestListenerRef.get();
        // The reference can yield null, and in that case the result is dropped without notice.
        if (requestListener == null) {
            return;
        }
        // Exceptions thrown by the listener are logged and swallowed, so they do not propagate
        // into the network callback.
        try {
            if (responseModel != null) {
                requestListener.onSuccess(responseModel.getData());
            } else {
                //不返回失败，而是返回空数据
                requestListener.onSuccess(null);
            }
        } catch (Throwable t) {
            Log.e("DataService", "Call onUploadSuccess exception", t);
        }
    }

    @Override
    public String getApiName() {
        return "mtop.taobao.media.taopai.item.list";
    }

    @Override
    public String getApiVersion() {
        return "2.0";
    }
}
