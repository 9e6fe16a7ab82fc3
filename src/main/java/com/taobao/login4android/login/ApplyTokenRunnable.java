/*
 * Fetches a one-time token for a site off the main thread and reports to an InternalTokenCallback.
 * A cached token wins; otherwise applyToken runs for the session user. A code of 3000 with a value
 * stores expiry and token. Code 13032 triggers an auto-login. Other codes clear the stored token.
 * Most outcomes are posted to the main thread through small Runnables that read callback from this
 * object, but the missing-user and other-code failures call the callback directly on the calling
 * thread.
 */
package com.taobao.login4android.login;

import android.text.TextUtils;

import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SiteUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.autologin.AutoLoginBusiness;
import com.taobao.login4android.log.LoginTLogAdapter;

class ApplyTokenRunnable implements Runnable {

	InternalTokenCallback callback;
	int site;
	LoginController controller;
	ApplyTokenRunnable(LoginController in_controller,InternalTokenCallback in_callback ,  int in_site){
		controller = in_controller;
		callback = in_callback;
		site = in_site;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {

		// A non-null cached token short-circuits the request; no expiry check is made here.
		String ret = Login.getOneTimeToken();
		if (ret != null) {
			MainThreadExecutor.execute(new TokenSuccessRunnable(this,ret));
			return;
		}
		// Without a user id there is nothing to request a token for.
		if(TextUtils.isEmpty(Login.session.getUserId()) ) {
			callback.onFail("SessionInValid", "Session is null or Session is invalid.");
			return;
		}
		RpcResponse response;
		try {
			response = UserLoginServiceImpl.getInstance().applyToken(site,
					Login.session.getUserId(), null);

			Runnable runnable = null;
			if (response == null) {
				AppMonitorAdapter.commitFail("Page_Member_Other", "GetHavanaSSOtoken", "0", "");
				MainThreadExecutor.execute(new TokenNullRunnable(this));
				return;
			} else if (response.code == 3000 && null != response.returnValue) {
				AppMonitorAdapter.commitSuccess("Page_Member_Other", "GetHavanaSSOtoken");
				// a zero expire time falls back to 900 seconds
				if (((MLoginTokenReturnValue) response.returnValue).expireTime == 0){			
					Login.setHavanaSsoTokenExpiredTime(System.currentTimeMillis() / 1000 + 900);
				}
				else{
				  Login.setHavanaSsoTokenExpiredTime(System.currentTimeMillis()
						/ 1000 + ((MLoginTokenReturnValue) response.returnValue).expireTime);
				}

				Login.setOneTimeToken(((MLoginTokenReturnValue) response.returnValue).token);
				runnable = new TokenResponseSuccessRunnable(this, response);
			}else if(response.code != 13032){
				AppMonitorAdapter.commitFail("Page_Member_Other", "GetHavanaSSOtoken", "0", String.valueOf(response.code));
				callback.onFail("NET_FETCH_TOKEN_FAIL_NOT_SESSION_INVALID", "网络获取旺信token失败，非session失效");
				Login.setHavanaSsoTokenExpiredTime(0);
				Login.setOneTimeToken(null);
				return;
			}else if(response.code == 13032){

				AppMonitorAdapter.commitFail("Page_Member_Other", "GetHavanaSSOtoken", "0", String.valueOf(response.code));
				AutoLoginBusiness autoLoginBusiness = new AutoLoginBusiness();
				// On success the controller processes the auto-login response, and the callback
				// receives the value Login.getOneTimeToken returns afterwards, not a token from
				// this response.
				RpcResponse<LoginReturnData> response2 = autoLoginBusiness.autoLogin(Login.getLoginToken(),
						Login.getUserId(), SiteUtil.getDefaultLoginSite(),
						ApiReferer.generateApiReferer());
				if (response2 != null && "SUCCESS".equals(response2.actionType)) {
					controller.processAutoLoginResponse(response2, false);
					String newToken = Login.getOneTimeToken();
					runnable = new CachedTokenSuccessRunnable(this,newToken);
				}else{
					runnable = new AutoLoginFailRunnable(this,response);
				}
			}
			MainThreadExecutor.execute(runnable);
		} catch (RpcException e) {
			e.printStackTrace();
			LoginTLogAdapter.e("loginsdk.LoginController", e);
			MainThreadExecutor.execute(new RpcExceptionRunnable(this,e));
		} catch (Exception e) {
			e.printStackTrace();
			LoginTLogAdapter.e("loginsdk.LoginController", e);
			MainThreadExecutor.execute(new ExceptionRunnable(this,e));
		}
	}
}
