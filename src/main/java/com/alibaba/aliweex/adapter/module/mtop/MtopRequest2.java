/*
 * Turns a weex page's params into an MtopRequestParams, runs the call on a new thread named
 * weex-mtop, and answers through the page's callbacks. request takes parsed params and send takes
 * JSON text. Both go through start, which answers at once with HY_PARAM_ERR when no api is named.
 * The worker thread runs execute, which fills the MtopResult from a synchronous call and then
 * calls answer on that same thread. The version fixed at construction only decides how answer
 * shapes the callbacks.
 */
package com.alibaba.aliweex.adapter.module.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * One API gateway call of a weex page. The page's params name the api, its version ("v"), its data
 * (an object or JSON text), the method ("type": GET or POST), "ecode"/"needLogin", "ttid",
 * "timeout" (ms) and "headers". The call runs off the main thread. V2 calls answer the success
 * callback with the data, or the error callback with the result; V1 calls answer their one
 * callback with the whole result (api, v, ret, data).
 */
class MtopRequest2 {
    private final WXMtopModule.MTOP_VERSION version;
    private String instanceId;

    MtopRequest2(WXMtopModule.MTOP_VERSION version) {
        this.version = version;
    }

    MtopRequest2 withInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    void request(Context context, JSONObject params, JSCallback successCallback, JSCallback errorCallback) {
        start(context, params, successCallback, errorCallback);
    }

    /**
     * Text that is not valid JSON becomes null params, which start reports as a parameter error
     * instead of throwing.
     */
    void send(Context context, String json, JSCallback callback, JSCallback errorCallback) {
        JSONObject params;
        try {
            params = JSON.parseObject(json);
        } catch (RuntimeException e) {
            params = null;
        }
        start(context, params, callback, errorCallback);
    }

    private void start(final Context context, final JSONObject params, JSCallback successCallback, JSCallback errorCallback) {
        // Created first so that the error path and the worker both answer through the same
        // callbacks.
        final MtopResult result = new MtopResult(successCallback, errorCallback);
        final MtopRequestParams request = parse(params);
        if (request == null) {
            result.setRetCode("HY_PARAM_ERR");
            result.resultMessage = "invalid params";
            answer(result);
            return;
        }
        // Each call gets its own thread. execute blocks on the network there, so the callbacks
        // fire on that thread, not the caller's.
        new Thread(new Call(this, context, request, result), "weex-mtop").start();
    }

    static MtopRequestParams parse(JSONObject params) {
        // A missing or empty api makes the whole request invalid; every other field has a default.
        if (params == null || TextUtils.isEmpty(params.getString("api"))) {
            return null;
        }
        MtopRequestParams p = new MtopRequestParams();
        p.api = params.getString("api");
        // Example: {api:"a.b", data:{x:1}} becomes v "*", type GET, data "{\"x\":1}", timeout 0
        // and needAuth false.
        p.v = params.getString("v") != null ? params.getString("v") : "*";
        p.type = params.getString("type") != null ? params.getString("type") : "GET";
        p.ttid = params.getString("ttid");
        // ecode and needLogin are treated alike. Either one being true asks for both encoding and
        // a session in execute.
        p.needAuth = params.getBooleanValue("ecode") || params.getBooleanValue("needLogin");
        p.timeoutMillis = params.getLongValue("timeout");
        // "data" wins over "param". A string passes through as it is, any other value is
        // serialized to JSON text, and no value gives "{}".
        Object data = params.get("data") != null ? params.get("data") : params.get("param");
        p.data = data == null ? "{}" : data instanceof String ? (String) data : JSON.toJSONString(data);
        JSONObject headers = params.getJSONObject("headers");
        if (headers != null) {
            for (Map.Entry<String, Object> h : headers.entrySet()) {
                // Header values are turned into strings, so numbers and booleans arrive as their
                // text.
                p.addHeader(h.getKey(), String.valueOf(h.getValue()));
            }
        }
        return p;
    }

    void execute(Context context, MtopRequestParams params, MtopResult result) {
        MtopRequest request = new MtopRequest();
        request.setApiName(params.api);
        request.setVersion(params.v);
        request.setData(params.data);
        request.setNeedEcode(params.needAuth);
        request.setNeedSession(params.needAuth);
        MtopBuilder builder = Mtop.instance(context).build(request, params.ttid)
                .reqMethod("POST".equalsIgnoreCase(params.type) ? MethodEnum.POST : MethodEnum.GET);
        // A missing or zero timeout leaves the builder's own socket timeout in place.
        if (params.timeoutMillis > 0) {
            builder.setSocketTimeoutMilliSecond((int) params.timeoutMillis);
        }
        if (params.getHeaders() != null) {
            builder.headers(params.getHeaders());
        }
        // Blocks the worker thread until the gateway answers.
        MtopResponse response = builder.syncRequest();
        result.setRetCode(response.getRetCode());
        result.resultMessage = response.getRetMsg();
        // These flags are set before the body is built, so a JSON failure below can still turn
        // success off.
        result.setSuccess(response.isApiSuccess());
        try {
            org.json.JSONObject whole = new org.json.JSONObject();
            whole.put("api", params.api);
            whole.put("v", params.v);
            org.json.JSONArray ret = new org.json.JSONArray();
            // ret is an array holding one "code::message" string built from the response.
            ret.put(response.getRetCode() + "::" + response.getRetMsg());
            whole.put("ret", ret);
            whole.put("data", response.getDataJsonObject() != null ? response.getDataJsonObject() : new org.json.JSONObject());
            result.setData(whole);
        } catch (org.json.JSONException e) {
            // A body that cannot be assembled marks the call as failed, so V2 callers get the
            // error callback.
            result.setSuccess(false);
        }
        answer(result);
    }

    private void answer(MtopResult result) {
        // The result's data is converted through its text into a fastjson JSONObject, which is
        // what the callbacks are given.
        JSONObject whole = JSON.parseObject(result.getData().toString());
        // V1 always answers the success callback with the whole object, even on failure, and never
        // uses the error callback.
        if (version == WXMtopModule.MTOP_VERSION.V1) {
            JSCallback cb = result.getSuccessCallback();
            if (cb != null) {
                cb.invoke(whole);
            }
            return;
        }
        if (result.isSuccess()) {
            if (result.getSuccessCallback() != null) {
                // On V2 success only the data part is handed over.
                result.getSuccessCallback().invoke(whole.get("data"));
            }
        } else if (result.getErrorCallback() != null) {
            // On V2 failure retCode and retMsg are added to the whole object first. With no error
            // callback, the failure goes unanswered.
            whole.put("retCode", result.getRetCode());
            whole.put("retMsg", result.resultMessage);
            result.getErrorCallback().invoke(whole);
        }
    }

    /** Runs one call off the main thread. */
    static final class Call implements Runnable {
        /**
         * Final fields set before Thread.start are fully visible to the worker thread.
         */
        final MtopRequest2 owner;
        final Context context;
        final MtopRequestParams params;
        final MtopResult result;

        Call(MtopRequest2 owner, Context context, MtopRequestParams params, MtopResult result) {
            this.owner = owner;
            this.context = context;
            this.params = params;
            this.result = result;
        }

        @Override
        public void run() {
            owner.execute(context, params, result);
        }
    }
}
