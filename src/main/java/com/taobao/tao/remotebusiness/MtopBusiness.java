/*
 * Builds a request on a client instance, configures it with chainable setters, and sends it
 * asynchronously through startRequest. When the answer arrives, onFinished passes it to the
 * registered listener. A parser listener gets the raw response first. A remote listener then gets
 * onSuccess with the parsed output, onSystemError for system, network or session failures if it
 * can take them, or onError otherwise. The request type and context are passed back unchanged, so
 * one listener can tell several calls apart.
 */
package com.taobao.tao.remotebusiness;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * A call with business callbacks: the answer is parsed into the given output class and handed to
 * the registered listener as success, error or system error.
 */
public class MtopBusiness extends MtopBuilder {
    private static final String TAG = "MtopBusiness";

    protected Class<?> clazz;
    protected int requestType;
    protected boolean showLoginUI = true;
    protected int bizId;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    protected MtopBusiness(Mtop mtop, IMTOPDataObject request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject request) {
        return new MtopBusiness(mtop, request, null);
    }

    /**
     * The forms without a client use Mtop.instance(null), and the forms without ttid pass null.
     */
    public static MtopBusiness build(MtopRequest request) {
        return new MtopBusiness(Mtop.instance(null), request, null);
    }

    public static MtopBusiness build(IMTOPDataObject request) {
        return new MtopBusiness(Mtop.instance(null), request, null);
    }

    /**
     * Replaces any earlier listener; onFinished reads this inherited field when the answer
     * arrives.
     */
    public MtopBusiness registerListener(g listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness setConnectionTimeoutMilliSecond(int ms) {
        super.setConnectionTimeoutMilliSecond(ms);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int ms) {
        super.setSocketTimeoutMilliSecond(ms);
        return this;
    }

    @Override
    public MtopBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public MtopBusiness setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public int getRequestType() {
        return requestType;
    }

    public Object getReqContext() {
        return reqContext;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> clazz) {
        startRequest(0, clazz);
    }

    /**
     * Sets the type and class before asyncRequest so that onFinished sees them. A second call on
     * the same object overwrites both.
     */
    public void startRequest(int requestType, Class<?> clazz) {
        this.requestType = requestType;
        this.clazz = clazz;
        asyncRequest();
    }

    @Override
    protected void onFinished(MtopResponse response) {
        // Read once into a local, so every check below sees the same listener.
        g l = listener;
        if (l == null) {
            return;
        }
        // A parser listener gets the response before, and apart from, the result callbacks. A
        // parser that is not an IRemoteListener gets nothing more.
        if (l instanceof IRemoteParserListener) {
            ((IRemoteParserListener) l).parseResponse(response);
        }
        if (!(l instanceof IRemoteListener)) {
            return;
        }
        IRemoteListener remote = (IRemoteListener) l;
        // Success is reported even when parsing fails or no class was given; outDo is then null,
        // as with startRequest().
        if (response.isApiSuccess()) {
            BaseOutDo outDo = null;
            if (clazz != null && response.getBytedata() != null) {
                try {
                    // Decodes the bytes as UTF-8 and maps them onto clazz with fastjson. A clazz
                    // that is not a BaseOutDo subtype makes the cast throw, and that exception is
                    // caught and logged like a parse failure.
                    outDo = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), clazz);
                } catch (RuntimeException e) {
                    Log.e(TAG, "parse " + clazz.getName() + " failed", e);
                }
            }
            remote.onSuccess(requestType, response, outDo, reqContext);
        } else if (l instanceof IRemoteBaseListener
                && (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid())) {
            ((IRemoteBaseListener) l).onSystemError(requestType, response, reqContext);
        } else {
            // Reached for business errors, and also for system errors when the listener has no
            // onSystemError.
            remote.onError(requestType, response, reqContext);
        }
    }
}
