/*
 * Builds one mtop call and runs it as an RxJava Single. The constructor serializes the parameter
 * object to JSON, and the chained setters configure the shared MtopRequest before toSingle is
 * called. On subscription, subscribe builds a RemoteBusiness from that request, registers this
 * object as its listener and starts the call. The listener callbacks then complete the stored
 * emitter with either the typed response or a DataServiceException. The emitter's cancellable is
 * this object, so disposing the Single cancels the request in flight.
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A,R> implements IRemoteBaseListener,Cancellable,SingleOnSubscribe<Response<R>>{
    private final Class<? extends Response<R>> responseType;
    private final MtopRequest request = new MtopRequest();
    private MethodEnum method;

    private SingleEmitter<Response<R>> emitter;
    private RemoteBusiness business;

    /**
     * The parameter is turned into JSON here, so changes made to param after construction are not
     * sent.
     */
    public RequestBuilder(A param, Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        request.setData(JSON.toJSONString(param));
    }

    @Override
    public void cancel() {
        if (business != null) {
            business.cancelRequest();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object data) {
        // Business errors and system errors both surface to the subscriber as a
        // DataServiceException that wraps the raw MtopResponse.
        emitter.onError(new DataServiceException(response));
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object dso) {
        // The data is expected to be an instance of the responseType class that was passed to
        // startRequest, which is why it can be cast straight to the response type.
        emitter.onSuccess((Response<R>)data);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object dso) {
        emitter.onError(new DataServiceException(response));
    }

    public RequestBuilder<A, R> setTarget(String apiName, String apiVersion) {
        request.setApiName(apiName);
        request.setVersion(apiVersion);
        return this;
    }

    @Override
    public void subscribe(SingleEmitter<Response<R>> singleEmitter) {
        emitter = singleEmitter;
        // The cancellable is registered before the request starts, so a disposal that arrives
        // while the call is running reaches cancel().
        emitter.setCancellable(this);

        business = RemoteBusiness.build(request);
        // The method is overridden only when useMethod was called; otherwise RemoteBusiness keeps
        // its own default.
        if(method != null){
            business.mtopProp.method = method;
        }
        business.registeListener(this);
        business.startRequest(responseType);
    }

    public Single<Response<R>> toSingle(){
        return Single.create(this);
    }

    public RequestBuilder<A, R> useMethod(MethodEnum methodEnum) {
        method = methodEnum;
        return this;
    }

    public RequestBuilder<A, R> withECode() {
        request.setNeedEcode(true);
        return this;
    }

    public RequestBuilder<A, R> withSession() {
        request.setNeedSession(true);
        return this;
    }

    public RequestBuilder<A, R> withoutECode() {
        request.setNeedEcode(false);
        return this;
    }

    public RequestBuilder<A, R> withoutSession() {
        request.setNeedSession(false);
        return this;
    }
}
