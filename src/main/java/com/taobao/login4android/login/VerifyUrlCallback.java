/*
 * Handles the verification-URL reply for an IdentityVerifyTask. A non-empty token in the return
 * data means no page is needed, and NOTIFY_IV_SUCCESS is broadcast with the token and scene.
 * Otherwise the returned url is opened through the controller. A missing return value, an error,
 * or a system error all go to the task's notifyVerifyFailure.
 */
package com.taobao.login4android.login;

import android.text.TextUtils;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.verify.model.GetVerifyUrlResponse;
import com.ali.user.mobile.verify.model.GetVerifyUrlReturnData;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;
import java.util.Map;

class VerifyUrlCallback implements RpcRequestCallback {
   final IdentityVerifyTask verifyTask;

   VerifyUrlCallback(IdentityVerifyTask verifyTask) {
      this.verifyTask = verifyTask;
   }

   public void onError(RpcResponse response) {
      this.verifyTask.notifyVerifyFailure(response);
   }

   public void onSuccess(RpcResponse response) {
      GetVerifyUrlResponse verifyResponse = (GetVerifyUrlResponse)response;
      if(verifyResponse.returnValue != null) {
         String token = ((GetVerifyUrlReturnData)verifyResponse.returnValue).token;
         if(!TextUtils.isEmpty(token)) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", token);
            paramsMap.put("scene", this.verifyTask.scene);
            // The success broadcast carries code 0 and an empty message, with the token and scene
            // in the params map.
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_SUCCESS, false, 0, "", paramsMap, "");
         } else {
            String url = ((GetVerifyUrlReturnData)verifyResponse.returnValue).url;
            UrlParam urlParam = new UrlParam();
            urlParam.ivScene = this.verifyTask.scene;
            urlParam.url = url;
            if(this.verifyTask.bundle != null) {
               // showSkipButton stays false when the bundle is null and when the bundle lacks the
               // key.
               urlParam.showSkipButton = this.verifyTask.bundle.getBoolean("showSkipButton", false);
            }

            this.verifyTask.controller.openUrl(this.verifyTask.context, urlParam);
         }
      } else {
         this.verifyTask.notifyVerifyFailure(response);
      }

   }

   public void onSystemError(RpcResponse response) {
      this.verifyTask.notifyVerifyFailure(response);
   }

}
