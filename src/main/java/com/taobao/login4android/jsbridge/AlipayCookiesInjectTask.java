/*
 * Writes a fetched Alipay cookie array into the login session off the main thread, then completes
 * the JS bridge call that started the fetch.
 */
package com.taobao.login4android.jsbridge;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.v;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.Login;

class AlipayCookiesInjectTask extends AsyncTask<Object, Void, RpcResponse> {
    final AlipayCookiesCallback callback;
    final String[] cookies;

    AlipayCookiesInjectTask(AlipayCookiesCallback alipayCookiesCallback, String[] strArr) {
        this.callback = alipayCookiesCallback;
        this.cookies = strArr;
    }

    /**
     * Runs on AsyncTask's worker thread; it always returns null, so onPostExecute always receives
     * null.
     */
    @Override
    protected RpcResponse doInBackground(Object... objArr) {
        Login.session.injectExternalCookies(this.cookies);
        return null;
    }

    @Override
    protected void onPostExecute(RpcResponse rpcResponse) {
        // The result goes to the wvCallback owned by the AlipayCookiesCallback that created this
        // task, not to one stored here.
        v vVar = new v();
        vVar.aP("HY_SUCCESS");
        this.callback.wvCallback.a(vVar);
    }
}
