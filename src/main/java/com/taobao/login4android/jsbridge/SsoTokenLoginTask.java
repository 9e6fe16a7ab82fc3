/*
 * Logs the user in with an SSO token on behalf of a JS bridge call. doInBackground builds a
 * LoginParam from the token and the data provider's site and calls unifySsoTokenLogin.
 * onPostExecute logs the response code under the service's Tag, saves the login data on success
 * and reports the outcome to wvCallback when one was given.
 */
package com.taobao.login4android.jsbridge;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.login.LoginResultHelper;

class SsoTokenLoginTask extends AsyncTask<Object, Void, RpcResponse<LoginReturnData>> {
    final SDKJSBridgeService service;
    final String token;
    final h wvCallback;

    SsoTokenLoginTask(SDKJSBridgeService sDKJSBridgeService, String str, h hVar) {
        this.service = sDKJSBridgeService;
        this.token = str;
        this.wvCallback = hVar;
    }

    @Override
    protected RpcResponse<LoginReturnData> doInBackground(Object[] objArr) {
        LoginParam loginParam = new LoginParam();
        loginParam.token = this.token;
        loginParam.loginSite = DataProviderFactory.getDataProvider().getSite();
        try {
            return UserLoginServiceImpl.getInstance().unifySsoTokenLogin(loginParam);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(RpcResponse<LoginReturnData> rpcResponse) {
        String str = this.service.Tag;
        TLogAdapter.d(str, rpcResponse != null ? "rpcResponse.code = " + rpcResponse.code : "rpcResponse = null");
        // Only code 3000 with a non-null returnValue counts as success. For example, code 3000
        // with no returnValue still fails and is reported as "3000" with the response's message.
        if (rpcResponse == null || rpcResponse.returnValue == null || rpcResponse.code != 3000) {
            int i = -1;
            String str2 = "Error";
            if (rpcResponse != null) {
                i = rpcResponse.code;
                str2 = rpcResponse.message;
            }
            // With a null wvCallback the failure is only logged.
            if (this.wvCallback != null) {
                this.service.failCallback(this.wvCallback, str2, String.valueOf(i));
                return;
            }
            return;
        }
        // Login data is saved first, so the JS side hears of success only after saveLoginData
        // returns.
        LoginResultHelper.saveLoginData(rpcResponse.returnValue, null);
        v vVar = new v();
        vVar.aP("HY_SUCCESS");
        if (this.wvCallback != null) {
            this.wvCallback.a(vVar);
        }
    }
}
