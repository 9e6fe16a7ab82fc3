/*
 * Refreshes cookies in the background through the login controller. Once the result reaches
 * onPostExecute, it records a refresh time and reports success or failure through Login.
 */
package com.taobao.login4android;

import com.ali.user.mobile.app.init.Debuggable;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginAsyncTask;

final class RefreshCookiesTask  extends LoginAsyncTask {


	@Override
	public Object excuteTask(Object...params) {
		return refreshCookies2(params);
	}
	
	protected void handleRefreshResult(Boolean result){
		// A null result counts as a failure, the same as false.
		if(result!=null && result){
			LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis());
			Login.notifyRefreshResult(true);
		}else{
			// On failure the stored time is set 28 minutes in the past: 30*60*1000 - 120*1000 =
			// 1,680,000 ms before now.
			LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis()-30*60*1000+120*1000);
			Login.notifyRefreshResult(false);
		}
        if (Debuggable.isDebug()) {
            LoginTLogAdapter.d("login.LoginAsyncTask", "refreshCookies finish");
        }
	}


	@Override
	protected void onPostExecute(Object object) {
		handleRefreshResult((Boolean)object);
	}


	public Boolean refreshCookies2(Object... params) {
		return LoginController.getInstance().refreshCookies(true,false);
	}

}
