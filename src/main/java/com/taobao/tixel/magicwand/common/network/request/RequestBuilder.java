/*
 * Wraps one MTOP call as an RxJava Single. The constructor serializes the argument object to JSON
 * as the request data, setTarget names the API and version, and the optional flags turn off ecode
 * or session. Subscribing builds a RemoteBusiness, registers this object as its listener and
 * starts the call. The listener callbacks then complete the Single with the parsed response or
 * with an error, and disposing the subscription cancels the call.
 */
package com.taobao.tixel.magicwand.common.network.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.pibusiness.common.network.request.ResponseDataException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A, R> implements IRemoteBaseListener, SingleOnSubscribe<Response<R>>, Cancellable {

    private final MtopRequest request = new MtopRequest();
    private RemoteBusiness business;
    /**
     * Holds the emitter of the latest subscription; the callbacks complete whichever subscriber
     * set it last.
     */
    private SingleEmitter<Response<R>> emitter;
    private MethodEnum method;
    private final Class<? extends Response<R>> responseType;

    public RequestBuilder(A data, Class<? extends Response<R>> type) {
        this.responseType = type;
        // The data is serialized once here, so later changes to the data object do not reach the
        // request.
        request.setData(JSON.toJSONString(data));
    }

    public RequestBuilder<A, R> setTarget(String method, String version) {
        request.setApiName( method );
        request.setVersion( version );
        return this;
    }

    /**
     * Do not calculate ecode
     */
    public RequestBuilder<A, R> withoutECode() {
        request.setNeedEcode( false );
        return this;
    }

    /**
     * Do not include session
     */
    public RequestBuilder<A, R> withoutSession() {
        request.setNeedSession( false );
        return this;
    }

    public Single<Response<R>> toSingle() {
        // Single.create calls subscribe for each subscriber, so every subscription starts its own
        // network call.
        return Single.create( this );
    }


    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError( new ResponseDataException( mtopResponse, "system_error_response_null" ) );
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The cast relies on the result having been parsed into responseType, which is passed to
        // startRequest in subscribe.
        emitter.onSuccess( (Response<R>) baseOutDo );
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError( new ResponseDataException( mtopResponse, "error_response_null" ) );
    }

    @Override
    public void subscribe(SingleEmitter<Response<R>> emitter) throws Exception {
        this.emitter = emitter;
        // Registered before the call starts, so a dispose during startup still reaches cancel().
        emitter.setCancellable( this );

        this.business = RemoteBusiness.build( this.request );
        if (method != null) {
            this.business.mtopProp.method = this.method;
        }
        this.business.registeListener( this );
        this.business.startRequest( this.responseType );
    }

    @Override
    public void cancel() throws Exception {
        if (this.business != null) {
            this.business.cancelRequest();
        }
    }
}
