/*
 * Opens the SDK login page as a LoginTask. If an application context exists, it clears
 * session-only cookies and asks NavigatorService to open the login page with a fresh API referer
 * and the given options. If the context is missing or opening throws, it logs the reason. Only
 * when notifyOnFailure is set does it also broadcast NOTIFY_LOGIN_FAILED, with code -1, the reason
 * "ContextNull" or "Exception", and the controller's browserRefUrl.
 */
package com.taobao.login4android.login;

import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.thread.LoginTask;

class OpenLoginPageTask extends LoginTask {
   final LoginController controller;
   final Bundle loginOptions;
   final boolean notifyOnFailure;

   OpenLoginPageTask(LoginController controller, Bundle loginOptions, boolean notifyOnFailure) {
      this.controller = controller;
      this.loginOptions = loginOptions;
      this.notifyOnFailure = notifyOnFailure;
   }

   public void excuteTask() {
      if(DataProviderFactory.getApplicationContext() != null) {
         try {
            // The cookies are cleared before the page opens, so they stay cleared even if opening
            // then throws.
            Login.session.clearSessionOnlyCookie();
            LoginTLogAdapter.e("loginsdk.LoginController", "start sdk login");
            ServiceFactory.getService(NavigatorService.class)
                .openLoginPage(DataProviderFactory.getApplicationContext(), ApiReferer.generateApiReferer(), loginOptions);
            LoginTLogAdapter.i("loginsdk.LoginController", "aliuserLogin.openLoginPage");
         } catch (Exception e) {
            e.printStackTrace();
            if(this.notifyOnFailure) {
               BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, false, -1, "Exception", this.controller.browserRefUrl);
            }

            // Only e.getMessage() goes to this log; the stack trace is printed above.
            LoginTLogAdapter.d("loginsdk.LoginController", "login failed: " + "Exception" + ":" + e.getMessage());
         }
      } else {
         if(this.notifyOnFailure) {
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, false, -1, "ContextNull", this.controller.browserRefUrl);
         }

         LoginTLogAdapter.d("loginsdk.LoginController", "DataProviderFactory.getApplicationContext() is null");
      }

   }
}
