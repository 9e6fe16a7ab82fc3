/*
 * Posted to the main thread when applyToken returns null, reporting RET_NULL to the parent's
 * callback.
 */
package com.taobao.login4android.login;

class TokenNullRunnable implements Runnable {

	ApplyTokenRunnable parent;
	TokenNullRunnable(ApplyTokenRunnable in_parent){
		parent = in_parent;
	}
	@Override
	public void run() {
		parent.callback.onFail("RET_NULL", "apply token return null.");
	}
}
