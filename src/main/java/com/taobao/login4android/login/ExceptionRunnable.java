/*
 * Posted to the main thread to report an unexpected exception from token fetching as
 * CAUSE_EXCEPTION with the exception's message, which may be null.
 */
package com.taobao.login4android.login;

class ExceptionRunnable implements Runnable {
	ApplyTokenRunnable parent;
	Exception exception;
	ExceptionRunnable(ApplyTokenRunnable in_parent,Exception in_exception){
		parent = in_parent;
		exception = in_exception;
	}
	@Override
	public void run() {
		parent.callback.onFail("CAUSE_EXCEPTION", exception.getMessage());
	}
}
