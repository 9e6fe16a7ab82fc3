/*
 * Adapts a login CommonCallback to a JS bridge callback. Success calls wvCallback.success(), and
 * failure puts the numeric code and the message into a v under the keys "code" and "msg" before
 * passing it to wvCallback.b.
 */
package com.taobao.login4android.jsbridge;

import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;

import com.ali.user.mobile.model.CommonCallback;

class JsLoginCallback implements CommonCallback {
    final JSBridgeService service;
    final h wvCallback;

    JsLoginCallback(JSBridgeService jSBridgeService, h hVar) {
        this.service = jSBridgeService;
        this.wvCallback = hVar;
    }

    @Override
    public void onSuccess() {
        this.wvCallback.success();
    }

    @Override
    public void onFail(int code, String msg) {
        v vVar = new v();
        vVar.e("code", code);
        vVar.s("msg", msg);
        this.wvCallback.b(vVar);
    }
}
