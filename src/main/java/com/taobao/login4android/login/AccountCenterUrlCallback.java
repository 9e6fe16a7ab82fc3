/*
 * Handles the reply to an account-center URL request for one scene. When the reply has a non-empty
 * h5Url, it records a monitor success and opens that URL in a web view page. Otherwise it records
 * a monitor failure under the point "Account_<scene>_URL" and shows the reply's error message as a
 * toast. Error replies, system-error replies and a null reply only record the failure, with an
 * empty error code.
 */
package com.taobao.login4android.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;

class AccountCenterUrlCallback implements RpcRequestCallback {
   final LoginController controller;
   final String scene;
   final Context context;

   AccountCenterUrlCallback(LoginController controller, String scene, Context context) {
      this.controller = controller;
      this.scene = scene;
      this.context = context;
   }

   public void onError(RpcResponse response) {
      AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + this.scene + "_URL", "0", "");
   }

   public void onSuccess(RpcResponse response) {
      if(response == null) {
         AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + this.scene + "_URL", "0", "");
      } else {
         // If no context was supplied, the application context is used, so both the web view
         // navigation and the toast have a context.
         Context targetContext = this.context;
         if(targetContext == null) {
            targetContext = DataProviderFactory.getApplicationContext();
         }

         // The response is already known to be non-null here, so the cast result is non-null as
         // well.
         MtopAccountCenterUrlResponseData responseData = (MtopAccountCenterUrlResponseData)response;
         if(responseData != null && !TextUtils.isEmpty(responseData.h5Url)) {
            AppMonitorAdapter.commitSuccess("Page_Member_Account", "Account_" + this.scene + "_URL");
            UrlParam urlParam = new UrlParam();
            urlParam.scene = this.scene;
            urlParam.url = responseData.h5Url;
            // The site is read from the data provider when the reply arrives, not when the request
            // was made.
            urlParam.site = DataProviderFactory.getDataProvider().getSite();
            ServiceFactory.getService(NavigatorService.class).openWebViewPage(targetContext, urlParam);
         } else {
            // Reached when h5Url is null or empty. The server's code, as a decimal string, becomes
            // the failure's error code, and its errorMessage is shown to the user.
            AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + this.scene + "_URL", "0", String.valueOf(responseData.code));
            Toast.makeText(targetContext, responseData.errorMessage, 0).show();
         }
      }

   }

   public void onSystemError(RpcResponse response) {
      AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + this.scene + "_URL", "0", "");
   }

}
