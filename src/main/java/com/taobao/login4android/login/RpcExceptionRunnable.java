/*
 * Posted to the main thread to report an RPC exception as CAUSE_EXCEPTION, with a message built as
 * the exception message, a pipe, then its ext code.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.exception.RpcException;

class RpcExceptionRunnable implements Runnable {

	ApplyTokenRunnable parent;
	RpcException exception;
	RpcExceptionRunnable(ApplyTokenRunnable in_parent,RpcException in_expception){
		parent = in_parent;
		exception = in_expception;
	}
	@Override
	public void run() {
		parent.callback.onFail("CAUSE_EXCEPTION", exception.getMessage()+"|"+exception.getExtCode());
	}
}
