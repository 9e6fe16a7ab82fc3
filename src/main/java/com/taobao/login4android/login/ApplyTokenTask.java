/*
 * Requests a unified SSO token for the current user off the main thread and reports the result to
 * an InternalTokenCallback. doInBackground calls applyUnifySSOToken with the site, the current
 * user id and session id, the scene, and an empty extend map. onPostExecute passes the result to
 * handleTokenResponse on the main thread.
 */
package com.taobao.login4android.login;

import android.os.AsyncTask;

import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.taobao.login4android.Login;

import java.util.HashMap;

class ApplyTokenTask extends AsyncTask {
   final LoginController controller;
   final int site;
   final String scene;
   final InternalTokenCallback callback;

   ApplyTokenTask(LoginController controller, int site, String scene, InternalTokenCallback callback) {
      this.controller = controller;
      this.site = site;
      this.scene = scene;
      this.callback = callback;
   }

   /**
    * Success needs code 3000 and a non-null return value. Any other code is reported as its
    * decimal string together with the server message. A null response, including one caused by an
    * exception in applyToken, is reported as "RET_NULL". The callback is called directly, so it
    * must be non-null.
    */
   protected void handleTokenResponse(LoginTokenResponseData responseData) {
      if(responseData != null) {
         if(responseData.code == 3000 && responseData.returnValue != null) {
            this.callback.onSucess(((MLoginTokenReturnValue)responseData.returnValue).token);
         } else {
            this.callback.onFail(String.valueOf(responseData.code), responseData.message);
         }
      } else {
         this.callback.onFail("RET_NULL", "apply token return null.");
      }

   }

   /**
    * The params argument is ignored. Exceptions are printed and turn into a null result.
    */
   protected LoginTokenResponseData applyToken(Object ... params) {
      HashMap<String, String> extendInfo = new HashMap<>();
      LoginTokenResponseData responseData = null;

      try {
         responseData = UserLoginServiceImpl.getInstance().applyUnifySSOToken(this.site, Login.getUserId(), Login.getSid(), this.scene, extendInfo);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return responseData;
   }

   protected Object doInBackground(Object[] params) {
      return this.applyToken(params);
   }

   protected void onPostExecute(Object result) {
      this.handleTokenResponse((LoginTokenResponseData)result);
   }
}
