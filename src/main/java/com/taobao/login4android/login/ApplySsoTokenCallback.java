/*
 * Turns an issued SSO token into a deep link for another installed app. On success it builds a
 * signed parameter set and appends it as query parameters to the request's target URL. It then
 * starts the first resolving activity whose package passes the signing-key digest check. The
 * caller's CommonCallback, if there is one, gets onSuccess after the activity starts, code 1001 if
 * the launch throws, and 1002 if no resolved app matches. Error and system-error replies forward
 * the response's code and message, or 1001 with "unknown error" when the response is null.
 */
package com.taobao.login4android.login;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.model.SSOMasterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.utils.MD5Util;
import com.taobao.android.sso.v2.model.ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.SSOV2ApplySsoTokenResponseData;
import com.taobao.android.sso.v2.security.SSOSecurityService;
import com.taobao.login4android.Login;
import com.taobao.login4android.config.LoginSwitch;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ApplySsoTokenCallback implements RpcRequestCallback {
   final LoginController controller;
   final ApplySsoTokenRequest request;
   final String targetPage;
   final String action;
   final CommonCallback callback;

   ApplySsoTokenCallback(LoginController controller, ApplySsoTokenRequest request, String targetPage, String action, CommonCallback callback) {
      this.controller = controller;
      this.request = request;
      this.targetPage = targetPage;
      this.action = action;
      this.callback = callback;
   }

   public void onError(RpcResponse response) {
      if(this.callback != null) {
         int code = 1001;
         String message = "unknown error";
         if(response != null) {
            code = response.code;
            message = response.message;
         }

         this.callback.onFail(code, message);
      }

   }

   public void onSuccess(RpcResponse response) {
      // When the success response is null, nothing is launched and the callback is not called.
      if(response != null) {
         SSOV2ApplySsoTokenResponseData tokenData = (SSOV2ApplySsoTokenResponseData)response;
         Intent intent = new Intent();
         String targetUrl = this.request.targetUrl;
         SSOMasterParam masterParam = new SSOMasterParam();
         masterParam.appKey = DataProviderFactory.getDataProvider().getAppkey();
         masterParam.ssoToken = (String)tokenData.returnValue;
         // The same millisecond timestamp goes into the signed map and into the URL as masterT, so
         // the receiver gets the value that was signed.
         masterParam.t = System.currentTimeMillis();
         masterParam.userId = Login.getUserId();
         masterParam.ssoVersion = "quickapp_1";

         try {
            // If signing throws, the exception is only printed, and the URL is still built with
            // whatever sign currently holds.
            masterParam.sign = SSOSecurityService.getInstace(DataProviderFactory.getApplicationContext()).sign(masterParam.appKey, masterParam.toMap());
         } catch (Exception e) {
            e.printStackTrace();
         }

         StringBuilder urlBuilder = new StringBuilder(targetUrl + "&resultCode=500");
         urlBuilder.append("&ssoToken=" + (String)tokenData.returnValue);
         urlBuilder.append("&sourceAppKey=" + masterParam.appKey);
         urlBuilder.append("&ssoVersion=" + masterParam.ssoVersion);
         urlBuilder.append("&masterT=" + masterParam.t);
         urlBuilder.append("&userId=" + masterParam.userId);
         urlBuilder.append("&sign=" + masterParam.sign);
         urlBuilder.append("&targetPage=" + Uri.encode(this.targetPage));
         Uri uri = Uri.parse(urlBuilder.toString());
         intent.setData(uri);
         String intentAction = "android.intent.action.VIEW";
         // A non-empty action from the request replaces the default VIEW action.
         if(!TextUtils.isEmpty(this.action)) {
            intentAction = this.action;
         }

         intent.setAction(intentAction);
         ResolveInfo target = null;
         // The candidates are only the activities that resolve this intent, matched on both its
         // data URI and its action.
         List<ResolveInfo> resolveInfoList = DataProviderFactory.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

         if (resolveInfoList != null) {
            // Take the first resolved app whose signing-key digest the "support_mini_program" config lists for its package
            for (ResolveInfo resolveInfo : resolveInfoList) {
               String packageName = resolveInfo.activityInfo.packageName;
               String digest = MD5Util.getApkPublicKeyDigest(packageName);
               String whitelist = LoginSwitch.getConfig("support_mini_program", "");
               boolean allowed = false;
               // The config is read as a JSON object that maps a package name to its expected
               // digest. Any of these leaves the package disallowed: an empty config, an empty
               // digest, malformed JSON, or no entry for the package (optString then returns "").
               if (!TextUtils.isEmpty(whitelist) && !TextUtils.isEmpty(digest)) {
                  try {
                     JSONObject json = new JSONObject(whitelist);
                     allowed = digest.equals(json.optString(packageName));
                  } catch (JSONException e) {
                     e.printStackTrace();
                     allowed = false;
                  }
               }
               if (allowed) {
                  target = resolveInfo;
                  break;
               }
            }
         }

         if(target != null) {
            intent.setFlags(268435456);
            // Pinning the package means only the matched app can receive the intent that carries
            // the token.
            intent.setPackage(target.activityInfo.packageName);

            try {
               DataProviderFactory.getApplicationContext().startActivity(intent);
               // onSuccess reports only that startActivity returned without throwing, not that the
               // target app accepted the token.
               if(this.callback != null) {
                  this.callback.onSuccess();
               }
            } catch (Throwable t) {
               t.printStackTrace();
               if(this.callback == null) {
                  return;
               }

               this.callback.onFail(1001, "start activity failed");
            }
         } else {
            if(this.callback == null) {
               return;
            }
            this.callback.onFail(1002, "can't find packageName");
         }
      }

   }

   public void onSystemError(RpcResponse response) {
      if(this.callback != null) {
         int code = 1001;
         String message = "unknown error";
         if(response != null) {
            code = response.code;
            message = response.message;
         }

         this.callback.onFail(code, message);
      }

   }

}
