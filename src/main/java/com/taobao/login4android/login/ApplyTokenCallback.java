/*
 * Receives the asynchronous result of a token request and turns it into a call on an
 * InternalTokenCallback. A response of type LoginTokenResponseData records an expiry time and the
 * one-time token on Login, then posts the token to the callback on the main thread. An error, a
 * system error or any other response type reports "RET_NULL" with the response message, on the
 * calling thread.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.login4android.Login;

class ApplyTokenCallback implements RpcRequestCallback {

	InternalTokenCallback callback;
	LoginController controller;

	ApplyTokenCallback(LoginController in_controller,InternalTokenCallback in_callback) {
		controller = in_controller;
		callback = in_callback;
	}

	@Override
	public void onError(RpcResponse rpcResponse) {
		callback.onFail("RET_NULL", rpcResponse.message);
	}

	@Override
	public void onSuccess(RpcResponse rpcResponse) {
		if (rpcResponse instanceof LoginTokenResponseData) {
			LoginTokenResponseData response = (LoginTokenResponseData) rpcResponse;
			AppMonitorAdapter.commitSuccess("Page_Member_Other", "GetHavanaSSOtoken");
			// expireTime is added to the current time in seconds, and zero falls back to 900, so a
			// token fetched at 1000000 s expires at 1000900.
			if (((MLoginTokenReturnValue) response.returnValue).expireTime == 0) {
				Login.setHavanaSsoTokenExpiredTime(System.currentTimeMillis() / 1000 + 900);
			}
			else {
				Login.setHavanaSsoTokenExpiredTime(System.currentTimeMillis()
						/ 1000 + ((MLoginTokenReturnValue) response.returnValue).expireTime);
			}
			Login.setOneTimeToken(((MLoginTokenReturnValue) response.returnValue).token);
			MainThreadExecutor.execute(new LoginTokenSuccessRunnable(this,response));
		}else{
			callback.onFail("RET_NULL", rpcResponse.message);
		}
	}

	@Override
	public void onSystemError(RpcResponse rpcResponse) {
		callback.onFail("RET_NULL", rpcResponse.message);
	}
}
