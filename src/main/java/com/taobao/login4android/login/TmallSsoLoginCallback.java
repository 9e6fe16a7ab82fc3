/*
 * Receives the token-fetch result and launches the Tmall app in both cases after sending a
 * user-track event for the outcome. On success it passes the token with a false flag; on failure
 * it passes an empty token with a true flag.
 */
package com.taobao.login4android.login;

import android.content.Context;

import com.ali.user.mobile.log.UserTrackAdapter;

class TmallSsoLoginCallback implements InternalTokenCallback {
	Context context;
	String sourcePage;
	TmallSsoLogin login;
	TmallSsoLoginCallback(TmallSsoLogin login, Context context , String sourcePage){
		this.login = login;
		this.context = context;
		this.sourcePage = sourcePage;
	}
	@Override
	public void onFail(String code, String message) {
		UserTrackAdapter.sendUT("Page_JumpLogin",
				"GetTokenFail");
		TmallSsoLogin.getInstance().launchTMall(context, "", sourcePage, true);
	}

	@Override
	public void onSucess(String token) {
		UserTrackAdapter.sendUT("Page_JumpLogin",
				"GetTokenSuccess");
		TmallSsoLogin.getInstance().launchTMall(context, token, sourcePage, false);
	}
}
