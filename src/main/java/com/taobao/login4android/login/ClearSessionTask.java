/*
 * Clears stored login state in the background through a SessionManager. During an account change
 * only the cookie manager is cleared; otherwise the full session info is cleared.
 */
package com.taobao.login4android.login;

import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginAsyncTask;

class ClearSessionTask extends LoginAsyncTask<Object, Void, Void> {

	AliuserActionReceiver receiver;
	
	SessionManager sessionManager;
	
	ClearSessionTask(AliuserActionReceiver in_receiver,
			SessionManager in_sessionManager) {
		receiver = in_receiver;
		sessionManager = in_sessionManager;
	}

	@Override
	public Void excuteTask(Object... params) {
		
		if(LoginStatus.isFromChangeAccount()){
			sessionManager.clearCookieManager();
		}else{
			sessionManager.clearSessionInfo();
		}
		return null;
	}
}
