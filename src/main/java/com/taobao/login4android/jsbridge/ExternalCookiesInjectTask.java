/*
 * Injects a cookie array into the login session on a background thread, then passes HY_SUCCESS to
 * the given wvCallback. Unlike the Alipay and Youku inject tasks, it holds the callback itself
 * instead of reaching it through an RPC callback object.
 */
package com.taobao.login4android.jsbridge;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.Login;

class ExternalCookiesInjectTask extends AsyncTask<Object, Void, RpcResponse> {
    final JSBridgeService service;
    final String[] cookies;
    final h wvCallback;

    ExternalCookiesInjectTask(JSBridgeService jSBridgeService, String[] strArr, h hVar) {
        this.service = jSBridgeService;
        this.cookies = strArr;
        this.wvCallback = hVar;
    }

    @Override
    protected RpcResponse doInBackground(Object... objArr) {
        Login.session.injectExternalCookies(this.cookies);
        return null;
    }

    @Override
    protected void onPostExecute(RpcResponse rpcResponse) {
        v vVar = new v();
        vVar.aP("HY_SUCCESS");
        this.wvCallback.a(vVar);
    }
}
