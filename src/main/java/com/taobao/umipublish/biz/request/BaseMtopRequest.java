/*
 * Subclasses name the API and version and decide how to send. execute serialises the params,
 * builds the request and registers this object as its listener. Each of the three callbacks clears
 * isRequesting and passes the outcome on, if the listener has not been collected.
 */
package com.taobao.umipublish.biz.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One gateway request of the publish kit: the params (P) go as the request's JSON data to the API
 * the subclass names, and the listener, held weakly, gets the subclass's data (M) or the failure.
 */
public abstract class BaseMtopRequest<P, M> implements IRemoteBaseListener {
    protected RemoteBusiness mRemoteBusiness;
    protected boolean isRequesting;
    protected WeakReference<RequestListener<M>> mRequestListenerRef = new WeakReference<RequestListener<M>>(null);

    public void execute(P params, RequestListener<M> listener) {
        // Replaced on every call, and all callbacks read this one reference, so a second execute
        // sends any result of an earlier pending request to the new listener.
        mRequestListenerRef = new WeakReference<RequestListener<M>>(listener);
        MtopRequest request = new MtopRequest();
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        // Null params send an empty JSON object rather than the text null.
        request.setData(params != null ? JSON.toJSONString(params) : "{}");
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registerListener(this);
        // The hook runs after the listener is registered and before sending, so a subclass can
        // adjust the business object it will send.
        setupRemoteBusiness(mRemoteBusiness);
        isRequesting = true;
        sendRequest(mRemoteBusiness);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected void setupRemoteBusiness(RemoteBusiness business) {
    }

    protected abstract void sendRequest(RemoteBusiness business);

    @Override
    public void onError(int reqCode, MtopResponse resp, Object call) {
        isRequesting = false;
        RequestListener<M> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onFailure(resp);
        }
    }

    @Override
    public void onSystemError(int reqCode, MtopResponse resp, Object call) {
        isRequesting = false;
        RequestListener<M> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onSystemFailure(resp);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int reqCode, MtopResponse resp, BaseOutDo outDo, Object call) {
        isRequesting = false;
        RequestListener<M> listener = mRequestListenerRef.get();
        if (listener != null) {
            // The cast to M is unchecked, so a data type that does not match M fails only where
            // the listener uses it. A null outDo gives the listener null.
            listener.onSuccess(outDo != null ? (M) outDo.getData() : null);
        }
    }
}
