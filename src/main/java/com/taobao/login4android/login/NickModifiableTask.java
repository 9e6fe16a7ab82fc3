/*
 * Runs the nick-modifiable check. doInBackground fetches the current user's device token key off
 * the main thread, then onPostExecute starts checkNickModifiable with a NickModifiableCallback.
 */
package com.taobao.login4android.login;

import android.os.AsyncTask;

import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.taobao.login4android.Login;

class NickModifiableTask extends AsyncTask<Object, Void, String> {
   final CheckResultCallback callback;
   final LoginController controller;

   NickModifiableTask(LoginController controller, CheckResultCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   protected String doInBackground(Object[] params) {
      return Login.getDeviceTokenKey(Login.getUserId());
   }

   protected void onPostExecute(String deviceTokenKey) {
      // NickModifiableCallback calls this task's callback field directly, so the callback must be
      // non-null.
      UrlFetchServiceImpl.getInstance().checkNickModifiable(new NickModifiableCallback(this));
   }
}
