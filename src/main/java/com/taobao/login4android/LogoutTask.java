/*
 * Logs out in the background through the login controller, using the type, session, user, token
 * and clear-all values captured at construction. Afterwards it opens the login page when a context
 * was given.
 */
package com.taobao.login4android;

import android.content.Context;

import com.ali.user.mobile.app.init.Debuggable;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginAsyncTask;

final class LogoutTask extends LoginAsyncTask<Object, Void, Void> {

	final int logoutType;
	final String sessionId;
	final String userId;
	final String token;
	final boolean clearAll;
	final Context context;
	
	LogoutTask(int logoutType,String sessionId,String toke,String userId,boolean clearAll,Context context) {
		this.logoutType = logoutType;
		this.sessionId = sessionId;
		this.userId = toke;
		this.token = userId;
		this.clearAll = clearAll;
		this.context = context;
	}

	@Override
	public Void excuteTask(Object... arg0) {
		LoginController.getInstance().logout(logoutType,sessionId,userId,token,clearAll);
		// The completion log is written only in debug builds.
		if (Debuggable.isDebug()) {
            LoginTLogAdapter.d("login.LoginAsyncTask", "logout finish");
        }
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    // With a null context the task ends after logout and opens no page.
	    if(context != null){
            LoginController.getInstance().openLoginPage(context);
        }
	}
}
