/*
 * Binds an Alipay account in the background by passing the stored auth code and account to the
 * login controller, then logs completion; the task returns null.
 */
package com.taobao.login4android;

import com.ali.user.mobile.log.TLogAdapter;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginAsyncTask;

final class BindAlipayTask extends LoginAsyncTask<Object, Void, Void>{
	
	final String authCode;
	final String alipayAccount;

	BindAlipayTask(String authCode,String account){
		this.authCode = authCode;
		this.alipayAccount = account;
	}
	
    @Override
    public Void excuteTask(Object... arg0) {
        LoginController.getInstance().bindAlipay(authCode, alipayAccount);
        TLogAdapter.d("login.LoginAsyncTask", "bindAlipay finish");
        return null;
    }

}
