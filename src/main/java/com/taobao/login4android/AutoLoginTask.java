/*
 * Runs an automatic login in the background by passing the stored flag and bundle to the login
 * controller, with a log entry before and after the call.
 */
package com.taobao.login4android;

import android.os.Bundle;

import com.ali.user.mobile.log.TLogAdapter;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginAsyncTask;

final class AutoLoginTask extends LoginAsyncTask<Object, Void, Void>{

	final boolean autoLoginFlag;
	final Bundle loginBundle;
	
	
	AutoLoginTask(boolean auto,Bundle bundle){
		this.autoLoginFlag = auto;
		this.loginBundle = bundle;
	}
	
	@Override
	public Void excuteTask(Object... arg0) {
		TLogAdapter.e("login.LoginAsyncTask", "login progress: excuteTask");
		// The controller's result is not used, and the task always returns null.
		LoginController.getInstance().autoLogin(autoLoginFlag, loginBundle);
		TLogAdapter.d("login.LoginAsyncTask", "loginWithBundle finish");
		return null;
	}
	

}
