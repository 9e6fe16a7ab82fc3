/*
 * Passes a password-login RPC response to the caller's controller, calling processPwdLoginResponse
 * with true inside excuteTask. onPostExecute does nothing afterwards.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.thread.LoginAsyncTask;

class TaobaoLoginResponseTask extends LoginAsyncTask<Object, Void, Void> {
    final LoginController.TaobaoLoginCaller caller;
    final RpcResponse response;

    TaobaoLoginResponseTask(LoginController.TaobaoLoginCaller caller, RpcResponse response) {
        this.caller = caller;
        this.response = response;
    }

    @Override
    public Void excuteTask(Object... params) {
        // The controller is reached through the caller's controller field, so the caller must hold
        // a non-null controller.
        this.caller.controller.processPwdLoginResponse(this.response, true);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
