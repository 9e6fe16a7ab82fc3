/*
 * Receives the Youku open-sid RPC result for a JS bridge call. A GetYoukuOpenSidResponseData whose
 * returnValue array has at least one entry starts a YoukuCookiesInjectTask, which finishes the
 * call. Every other outcome goes to service.failCallback with the stored wvCallback.
 */
package com.taobao.login4android.jsbridge;

import android.taobao.windvane.jsbridge.h;

import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.biz.getYouKuOpenSid.mtop.GetYoukuOpenSidResponseData;

class YoukuOpenSidCallback implements RpcRequestCallbackWithCode {
    final JSBridgeService service;
    final h wvCallback;

    YoukuOpenSidCallback(JSBridgeService jSBridgeService, h hVar) {
        this.service = jSBridgeService;
        this.wvCallback = hVar;
    }

    @Override
    public void onSuccess(RpcResponse rpcResponse) {
        if (rpcResponse != null) {
            // A response of another type fails right away, with the same message and "-1" code
            // used for a missing response.
            if (!(rpcResponse instanceof GetYoukuOpenSidResponseData)) {
                this.service.failCallback(this.wvCallback, "mtop response=null", "-1");
                return;
            }
            GetYoukuOpenSidResponseData getYoukuOpenSidResponseData = (GetYoukuOpenSidResponseData) rpcResponse;
            // A null or empty array, e.g. length 0, falls through to the failure below rather than
            // injecting nothing.
            if (getYoukuOpenSidResponseData.returnValue != null && getYoukuOpenSidResponseData.returnValue.length > 0) {
                new CoordinatorWrapper().execute(new YoukuCookiesInjectTask(this, getYoukuOpenSidResponseData.returnValue));
                return;
            }
        }
        this.service.failCallback(this.wvCallback, "mtop response=null", "-1");
    }

    @Override
    public void onError(String errorMsg, RpcResponse rpcResponse) {
        String valueOf;
        // A response supplies its own code, e.g. 500 becomes "500"; a missing response gives "-1".
        if (rpcResponse != null) {
            valueOf = String.valueOf(rpcResponse.code);
        } else {
            valueOf = "-1";
        }
        this.service.failCallback(this.wvCallback, errorMsg, valueOf);
    }

    @Override
    public void onSystemError(String errorMsg, RpcResponse rpcResponse) {
        // System errors always use "-1", whatever the response holds.
        this.service.failCallback(this.wvCallback, errorMsg, "-1");
    }
}
