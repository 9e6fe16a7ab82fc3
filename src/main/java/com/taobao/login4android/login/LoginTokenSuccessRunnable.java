/*
 * Runs on the main thread after ApplyTokenCallback stores the token, passing the token from the
 * response itself to the parent's callback. The cast assumes returnValue is an
 * MLoginTokenReturnValue, as ApplyTokenCallback does.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;

class LoginTokenSuccessRunnable implements Runnable {

	ApplyTokenCallback parent;
	LoginTokenResponseData data;
	LoginTokenSuccessRunnable(ApplyTokenCallback in_parent,LoginTokenResponseData in_response){
		parent = in_parent;
		data = in_response;
	}
	@Override
	public void run() {
		String token = ((MLoginTokenReturnValue) data.returnValue).token;
		parent.callback.onSucess(token);
	}
}
