/*
 * Posted to the main thread to hand the token read back after a successful auto-login to the
 * parent's callback.
 */
package com.taobao.login4android.login;

class CachedTokenSuccessRunnable implements Runnable {

	String token;
	ApplyTokenRunnable parent;
	CachedTokenSuccessRunnable(ApplyTokenRunnable in_parent, String in_token){
		parent = in_parent;
		token = in_token;
	}
	@Override
	public void run() {
		parent.callback.onSucess(token);
	}
}
