/*
 * Fetches fresh Alipay cookies through Login.refreshAlipayCookie on a background thread. The
 * response then goes, together with the JS callback, to service.handleServerResponse on the UI
 * thread.
 */
package com.taobao.login4android.jsbridge;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.h;

import com.taobao.login4android.Login;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetAlipayCookiesResponseData;

class RefreshAlipayCookieTask extends AsyncTask<Void, Void, GetAlipayCookiesResponseData> {
    final JSBridgeService service;
    final h wvCallback;

    RefreshAlipayCookieTask(JSBridgeService jSBridgeService, h hVar) {
        this.service = jSBridgeService;
        this.wvCallback = hVar;
    }

    @Override
    public GetAlipayCookiesResponseData doInBackground(Void... voidArr) {
        return Login.refreshAlipayCookie();
    }

    /**
     * The response is not inspected here; handleServerResponse decides whether it counts as
     * success or failure.
     */
    @Override
    protected void onPostExecute(GetAlipayCookiesResponseData getAlipayCookiesResponseData) {
        this.service.handleServerResponse(getAlipayCookiesResponseData, this.wvCallback);
    }
}
