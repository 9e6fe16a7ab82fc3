/*
 * Starts identity verification in two steps. doInBackground reads the device token key for the
 * current user off the main thread. onPostExecute stores that key in the supplied VerifyParam and
 * asks VerifyServiceImpl for a verification URL, and VerifyUrlCallback handles the reply. The
 * scene, bundle and context are kept only for that callback to use.
 */
package com.taobao.login4android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.verify.impl.VerifyServiceImpl;
import com.ali.user.mobile.verify.model.VerifyParam;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

class IdentityVerifyTask extends AsyncTask<Object, Void, String> {
   final Bundle bundle;
   final LoginController controller;
   final Context context;
   final String scene;
   final VerifyParam verifyParam;

   IdentityVerifyTask(LoginController controller, VerifyParam verifyParam, String scene, Bundle bundle, Context context) {
      this.controller = controller;
      this.verifyParam = verifyParam;
      this.scene = scene;
      this.bundle = bundle;
      this.context = context;
   }

   /**
    * Broadcasts NOTIFY_IV_FAIL with the response's code and message, or with code 1100 and an
    * empty message when the response is null. VerifyUrlCallback uses it for every failure path.
    */
   final void notifyVerifyFailure(RpcResponse response) {
      int code = 1100;
      String message = "";
      if(response != null) {
         code = response.code;
         message = response.message;
      }

      BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, code, message, "");
   }

   protected String doInBackground(Object[] params) {
      return Login.getDeviceTokenKey(Login.getUserId());
   }

   protected void onPostExecute(String deviceTokenKey) {
      // Writes the key into the caller's VerifyParam object, changing that object in place.
      this.verifyParam.deviceTokenKey = deviceTokenKey;
      VerifyServiceImpl.getInstance().getIdentityVerificationUrl(this.verifyParam, new VerifyUrlCallback(this));
   }
}
