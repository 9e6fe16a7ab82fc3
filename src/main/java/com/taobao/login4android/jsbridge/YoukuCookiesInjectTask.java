/*
 * Writes the cookie array obtained for a Youku open sid into the login session off the main
 * thread, then completes the JS bridge call.
 */
package com.taobao.login4android.jsbridge;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.v;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.Login;

class YoukuCookiesInjectTask extends AsyncTask<Object, Void, RpcResponse> {
    final YoukuOpenSidCallback callback;
    final String[] cookies;

    YoukuCookiesInjectTask(YoukuOpenSidCallback youkuOpenSidCallback, String[] strArr) {
        this.callback = youkuOpenSidCallback;
        this.cookies = strArr;
    }

    @Override
    protected RpcResponse doInBackground(Object... objArr) {
        Login.session.injectExternalCookies(this.cookies);
        return null;
    }

    /**
     * The JS callback comes from the YoukuOpenSidCallback that started this task, and the
     * injection result is not checked before HY_SUCCESS is passed on.
     */
    @Override
    protected void onPostExecute(RpcResponse rpcResponse) {
        v vVar = new v();
        vVar.aP("HY_SUCCESS");
        this.callback.wvCallback.a(vVar);
    }
}
