/*
 * Wraps one MTOP call as an RxJava Single. The constructors serialize the request data to JSON,
 * and the fluent setters configure the MtopRequest. toSingle hands the builder to Single.create,
 * whose subscribe builds a RemoteBusiness, registers this object as its listener and starts the
 * call. The listener callbacks send tracking and logs, then finish the Single with the typed
 * response or a ResponseDataException. Disposing the Single calls cancel, which cancels the remote
 * request.
 */
package com.taobao.tixel.pibusiness.common.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.util.PiLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A, R> implements IRemoteBaseListener, Cancellable, SingleOnSubscribe<Response<R>> {

    /**
     * Shared by every subscription; the setters write into it directly, so call them before
     * subscribing.
     */
    private final MtopRequest request = new MtopRequest();
    private final Class<? extends Response<R>> responseType;

    /**
     * Set in subscribe, so a second subscription to the same Single replaces the previous business
     * and emitter.
     */
    private RemoteBusiness business;
    private SingleEmitter<Response<R>> emitter;
    /**
     * Null keeps the RemoteBusiness default method; the value is read only in subscribe.
     */
    private MethodEnum method;

    public RequestBuilder(final A data, final Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        this.request.setData(JSON.toJSONString(data));
    }

    public RequestBuilder(final Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        this.request.setData(JSON.toJSONString(null));
    }

    public RequestBuilder(final JSONObject data, final Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        // data must be non-null, since toJSONString is called on it directly.
        this.request.setData(data.toJSONString());
    }

    public RequestBuilder<A,R> setMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<A, R> disableEcode() {
        this.request.setNeedEcode(false);
        return this;
    }

    public RequestBuilder<A, R> disableSession() {
        this.request.setNeedSession(false);
        return this;
    }

    public RequestBuilder<A, R> setApi(final String name, final String version) {
        this.request.setApiName(name);
        this.request.setVersion(version);
        return this;
    }

    @Override
    public void cancel() {
        // business is null until subscribe runs, so cancelling before then does nothing.
        if (this.business != null) {
            this.business.cancelRequest();
        }
    }

    @Override
    public void subscribe(final SingleEmitter<Response<R>> emitter) {
        this.emitter = emitter;
        this.business = RemoteBusiness.build(this.request);
        if(method != null){
            this.business.mtopProp.method = method;
        }
        this.business.registeListener(this);
        // Registering the cancellable before the disposed check means a dispose that arrives after
        // this point still cancels the business request.
        this.emitter.setCancellable(this);
        // An emitter that is already disposed returns here before startRequest, so no network call
        // is made.
        if (this.emitter.isDisposed()) {
            return;
        }
        // responseType tells RemoteBusiness which class to parse the reply into; onSuccess later
        // casts that out object to Response<R>.
        this.business.startRequest(this.responseType);
    }

    public Single<Response<R>> toSingle() {
        return Single.create(this);
    }

    @Override
    public void onError(final int requestType, final MtopResponse response, final Object tag) {
        // ResponseDataException reports this code only when response is null; otherwise
        // getErrorCode returns the response's retCode.
        String errorCode = "error_response_null";
        // Tracking and logging are wrapped so that no exception from them stops the error from
        // reaching the emitter; with a null response, getRetCode throws and the tracking call is
        // skipped.
        try {
            Map<String,String> args = new HashMap<>();
            args.put("api", request.getApiName());
            args.put("version", request.getVersion());
            args.put("ret_code", response.getRetCode());
            args.put("ret_msg", response.getRetMsg());
            TrackUtils.sendPageExposure("api", "mtop", "error", args);
            PiLog.logger.loge("RequestBuilder onError", response.toString());
        }catch (Throwable throwable){ }
        this.emitter.onError(new ResponseDataException(response, errorCode));
    }

    @Override
    public void onSuccess(final int requestType, final MtopResponse response, final BaseOutDo baseOutDo, final Object tag) {
        try {
            Map<String,String> args = new HashMap<>();
            args.put("api", request.getApiName());
            args.put("version", request.getVersion());
            TrackUtils.sendPageExposure("api", "mtop", "success", args);
            PiLog.logger.logd("RequestBuilder onSuccess", response.toString());
        }catch (Throwable throwable){ }
        // Unchecked cast of the parsed out object to the Single's value type.
        this.emitter.onSuccess((Response<R>) baseOutDo);
    }

    @Override
    public void onSystemError(final int requestType, final MtopResponse response, final Object tag) {
        // A separate code lets a system error with a null response be told apart from a business
        // error with a null response.
        String errorCode = "system_error_response_null";
        try {
            Map<String,String> args = new HashMap<>();
            args.put("api", request.getApiName());
            args.put("version", request.getVersion());
            args.put("ret_code", response.getRetCode());
            args.put("ret_msg", response.getRetMsg());
            TrackUtils.sendPageExposure("api", "mtop", "system_error", args);
            PiLog.logger.loge("RequestBuilder onSystemError", response.toString());
        }catch (Throwable throwable){ }
        this.emitter.onError(new ResponseDataException(response, errorCode));
    }

}
