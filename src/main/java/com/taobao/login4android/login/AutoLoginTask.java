/*
 * Runs an auto-login request on a background thread with AsyncTask and reports to an
 * AutoLoginCallback on the main thread. doInBackground swallows any exception and returns null,
 * which onPostExecute turns into a -2 business failure. System-error codes map to onNetworkError.
 * A SUCCESS action type is processed by the controller before onSuccess. Every non-success path
 * resets the login flag.
 */
package com.taobao.login4android.login;

import android.os.AsyncTask;

import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.biz.autologin.AutoLoginBusiness;
import com.taobao.login4android.constants.LoginStatus;

class AutoLoginTask extends AsyncTask<Object, Void, RpcResponse<LoginReturnData>> {

	LoginController controller;
	String loginToken;
	String userId;
	int site;
	String apiReferer;
	AutoLoginCallback callback;
	boolean forceRefresh;
	
	AutoLoginTask(LoginController in_controller,String in_loginToken,
			String in_userId,
			int in_site,
			String in_apiReferer,
			AutoLoginCallback in_callback,
			boolean in_forceRefresh){
		controller = in_controller;
		loginToken = in_loginToken;
		userId = in_userId;
		site = in_site;
		apiReferer = in_apiReferer;
		callback = in_callback;
		forceRefresh = in_forceRefresh;
	}

	@Override
	protected RpcResponse<LoginReturnData> doInBackground(Object... params) {
		// Stays null when the request throws, so failures surface as the "Null Response" case.
		RpcResponse<LoginReturnData> rpcResponse = null;
		try {
			rpcResponse = new AutoLoginBusiness().autoLogin(loginToken,
					userId, site, apiReferer);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return rpcResponse;
	}

	@Override
	protected void onPostExecute(RpcResponse<LoginReturnData> response) {
		if (response == null) {
			callback.onBizFail(-2, "Null Response");
			LoginStatus.resetLoginFlag();
			return;
		}
		if (RpcException.isSystemError(response.code)) {
			callback.onNetworkError();
			LoginStatus.resetLoginFlag();
			return;
		}

		// forceRefresh is used only here, passed through to the controller.
		if ("SUCCESS".equals(response.actionType)) {
			controller.processAutoLoginResponse(response, false, forceRefresh, null);
			callback.onSuccess();
		} else {
			LoginStatus.resetLoginFlag();
			callback.onBizFail(response.code, response.message);
		}
		
	
	}
}
