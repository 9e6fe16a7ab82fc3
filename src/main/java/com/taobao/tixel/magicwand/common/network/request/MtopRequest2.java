package com.taobao.tixel.magicwand.common.network.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.pibusiness.common.network.request.ResponseDataException;

import io.reactivex.Single;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fluent mtop call: set the api and options, then toSingle() sends the request on subscription
 * and emits the parsed response of the given type.
 */
public class MtopRequest2<T extends Response<?>> {

    private final MtopRequest request = new MtopRequest();
    private final Class<T> responseType;
    private MethodEnum method;
    private int retryTimes = 0;

    public MtopRequest2(Class<T> responseType) {
        this(null, responseType);
    }

    /**
     * A String parameter is sent as it is; any other object is serialized to JSON by fastjson.
     */
    public MtopRequest2(Object param, Class<T> responseType) {
        this.responseType = responseType;
        if (param instanceof String) {
            request.setData((String) param);
        } else if (param != null) {
            request.setData(JSON.toJSONString(param));
        }
    }

    public MtopRequest2<T> setApi(String api, String version) {
        request.setApiName(api);
        request.setVersion(version);
        return this;
    }

    public MtopRequest2<T> api(String api, String version) {
        return setApi(api, version);
    }

    /**
     * Default options: session sent, no ecode.
     */
    public MtopRequest2<T> prepare() {
        request.setNeedSession(true);
        request.setNeedEcode(false);
        return this;
    }

    public MtopRequest2<T> configure() {
        return prepare();
    }

    public MtopRequest2<T> applyDefaults() {
        return prepare();
    }

    public MtopRequest2<T> setRequestOptions() {
        return prepare();
    }

    public MtopRequest2<T> build() {
        return this;
    }

    public MtopRequest2<T> execute() {
        return this;
    }

    public MtopRequest2<T> toObservable() {
        return this;
    }

    public MtopRequest2<T> withSession() {
        request.setNeedSession(true);
        return this;
    }

    /**
     * Nothing is cached on this side; the call is kept for the callers' chains.
     */
    public MtopRequest2<T> withCache() {
        return this;
    }

    public MtopRequest2<T> needLogin() {
        request.setNeedSession(true);
        request.setNeedEcode(true);
        return this;
    }

    public MtopRequest2<T> setSecurity() {
        request.setNeedEcode(true);
        return this;
    }

    public MtopRequest2<T> usePost() {
        method = MethodEnum.POST;
        return this;
    }

    /**
     * A failed call is tried once more.
     */
    public MtopRequest2<T> retry() {
        retryTimes = 1;
        return this;
    }

    public MtopRequest2<T> setRetry() {
        return retry();
    }

    /**
     * Errors are reported to the subscriber only; no toast is shown here.
     */
    public MtopRequest2<T> disableErrorToast() {
        return this;
    }

    /**
     * Each subscription sends the request once; disposing cancels it.
     */
    public Single<T> toSingle() {
        Single<T> single = Single.create(emitter -> {
            RemoteBusiness business = RemoteBusiness.build(request);
            if (method != null) {
                business.reqMethod(method);
            }
            emitter.setCancellable(business::cancelRequest);
            business.registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (baseOutDo == null) {
                        emitter.onError(new ResponseDataException(mtopResponse, "success_response_null"));
                        return;
                    }
                    emitter.onSuccess(responseType.cast(baseOutDo));
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    emitter.onError(new ResponseDataException(mtopResponse, "error_response_null"));
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    emitter.onError(new ResponseDataException(mtopResponse, "system_error_response_null"));
                }
            });
            business.startRequest(responseType);
        });
        return retryTimes > 0 ? single.retry(retryTimes) : single;
    }
}
