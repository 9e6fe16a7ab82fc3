/*
 * Receives the result of the Alipay-cookie RPC for a JS bridge call and turns it into either a
 * cookie injection or a failure report to the stored wvCallback. A response that is a
 * GetAlipayCookiesResponseData with a non-empty returnValue array is handed to an
 * AlipayCookiesInjectTask, which finishes the call. Every other outcome goes through
 * service.failCallback.
 */
package com.taobao.login4android.jsbridge;

import android.annotation.SuppressLint;
import android.taobao.windvane.jsbridge.h;

import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetAlipayCookiesResponseData;

class AlipayCookiesCallback implements RpcRequestCallbackWithCode {
    final JSBridgeService service;
    final h wvCallback;

    AlipayCookiesCallback(JSBridgeService jSBridgeService, h hVar) {
        this.service = jSBridgeService;
        this.wvCallback = hVar;
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void onSuccess(RpcResponse rpcResponse) {
        if (rpcResponse != null) {
            // A non-null response of any other type fails at once, with the same message and code
            // as a null one.
            if (!(rpcResponse instanceof GetAlipayCookiesResponseData)) {
                this.service.failCallback(this.wvCallback, "mtop response=null", "-1");
                return;
            }
            GetAlipayCookiesResponseData getAlipayCookiesResponseData = (GetAlipayCookiesResponseData) rpcResponse;
            // Null or zero-length cookie arrays fall through to the shared failure below, so the
            // inject task never runs with nothing to inject.
            if (getAlipayCookiesResponseData.returnValue != null && getAlipayCookiesResponseData.returnValue.length > 0) {
                new CoordinatorWrapper().execute(new AlipayCookiesInjectTask(this, getAlipayCookiesResponseData.returnValue));
                return;
            }
        }
        this.service.failCallback(this.wvCallback, "mtop response=null", "-1");
    }

    @Override
    public void onError(String errorMsg, RpcResponse rpcResponse) {
        String valueOf;
        // The error code comes from the response when there is one, e.g. code 7 is sent as "7";
        // without a response it is "-1".
        if (rpcResponse != null) {
            valueOf = String.valueOf(rpcResponse.code);
        } else {
            valueOf = "-1";
        }
        this.service.failCallback(this.wvCallback, errorMsg, valueOf);
    }

    @Override
    public void onSystemError(String errorMsg, RpcResponse rpcResponse) {
        // System errors always report "-1" and ignore any code on the response.
        this.service.failCallback(this.wvCallback, errorMsg, "-1");
    }
}
