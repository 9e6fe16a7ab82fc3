/*
 * Fetches a verification URL for a user given by id, without using the current session, and opens
 * it. doInBackground fills a VerifyParam from the site, the user id, the scene (as actionType) and
 * that user's device token key, then calls getNonLoginVerfiyUrl off the main thread. onPostExecute
 * either opens the returned url through the controller or broadcasts NOTIFY_IV_FAIL.
 */
package com.taobao.login4android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.verify.impl.VerifyServiceImpl;
import com.ali.user.mobile.verify.model.GetVerifyUrlResponse;
import com.ali.user.mobile.verify.model.GetVerifyUrlReturnData;
import com.ali.user.mobile.verify.model.VerifyParam;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

class VerifyUrlTask extends AsyncTask<Object, Void, GetVerifyUrlResponse> {
   final LoginController controller;
   final Context context;
   final int site;
   final String userId;
   final String scene;

   VerifyUrlTask(LoginController controller, int site, String userId, String scene, Context context) {
      this.controller = controller;
      this.site = site;
      this.userId = userId;
      this.scene = scene;
      this.context = context;
   }

   protected GetVerifyUrlResponse doInBackground(Object[] params) {
      VerifyParam verifyParam = new VerifyParam();
      verifyParam.fromSite = this.site;
      verifyParam.userId = this.userId;
      verifyParam.actionType = this.scene;
      // The device token key is looked up for the given userId, not for Login.getUserId().
      verifyParam.deviceTokenKey = Login.getDeviceTokenKey(this.userId);
      GetVerifyUrlResponse response = null;

      // An exception leaves response null, which onPostExecute reports as -1 "RET_NULL".
      try {
         response = VerifyServiceImpl.getInstance().getNonLoginVerfiyUrl(verifyParam);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return response;
   }

   /**
    * The cases are checked in this order. A null response gives -1 "RET_NULL". Any code other than
    * 3000 forwards the server's code and message. Code 3000 with no return value, or with an empty
    * url, gives -4 "INVALID_RETURNVALUE". For example, code 3000 with url "" gives -4, while code
    * 3000 with a non-empty url opens the page.
    */
   protected void onPostExecute(GetVerifyUrlResponse response) {
      if(response == null) {
         BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, -1, "RET_NULL", "");
      } else if(response.code != 3000) {
         BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, response.code, response.message, "");
      } else if(response.returnValue != null) {
         if(!TextUtils.isEmpty(((GetVerifyUrlReturnData)response.returnValue).url)) {
            UrlParam urlParam = new UrlParam();
            urlParam.ivScene = this.scene;
            urlParam.url = ((GetVerifyUrlReturnData)response.returnValue).url;
            // The user id travels in the UrlParam here, and no skip-button option is set.
            urlParam.userid = this.userId;
            this.controller.openUrl(this.context, urlParam);
         } else {
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, -4, "INVALID_RETURNVALUE", "");
         }
      } else {
         BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, -4, "INVALID_RETURNVALUE", "");
      }

   }
}
