/*
 * Opens the registration page from a background task and then logs completion. It passes the
 * application context from the data provider factory and the stored registration parameters to the
 * login controller.
 */
package com.taobao.login4android;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.model.RegistParam;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginAsyncTask;

final class RegisterTask  extends LoginAsyncTask{

	final RegistParam registParam;
 
	RegisterTask(RegistParam param){
		this.registParam = param;
	}
	
	@Override
	public Object excuteTask(Object... arg0) {
		LoginController.getInstance().openRegisterPage(DataProviderFactory.getApplicationContext(), registParam);
		TLogAdapter.d("login.LoginAsyncTask", "goRegister finish");
		return null;
	}

}
