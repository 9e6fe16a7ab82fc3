/*
 * Reports a failed auto-login during token fetching as AUTO_LOGIN_FAIL, using the message of the
 * original token response rather than the auto-login response.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.rpc.RpcResponse;

class AutoLoginFailRunnable implements Runnable {

	ApplyTokenRunnable parent;
	RpcResponse response;
	AutoLoginFailRunnable(ApplyTokenRunnable in_parent,RpcResponse in_reponse){
		parent = in_parent;
		response = in_reponse;
	}
	@Override
	public void run() {
		parent.callback.onFail("AUTO_LOGIN_FAIL", response.message+", mtop autoLoginFail");
	}
}
