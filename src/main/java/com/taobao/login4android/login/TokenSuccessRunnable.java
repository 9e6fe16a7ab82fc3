/*
 * Posted to the main thread to hand a token already cached on Login to the parent's callback
 * without any request.
 */
package com.taobao.login4android.login;

class TokenSuccessRunnable implements Runnable {
	String token;
	ApplyTokenRunnable parent;
	TokenSuccessRunnable(ApplyTokenRunnable in_parent,String in_token){
		parent = in_parent;
		token = in_token;
	}
	@Override
	public void run() {
		parent.callback.onSucess(token);
	}
}
