/*
 * Turns the outcome of a bind flow into a broadcast sent through the controller:
 * BIND_ALIPAY_SUCCESS on success, BIND_ALIPAY_FAILED on error. The result bundle is ignored in
 * both cases.
 */
package com.taobao.login4android.login;

import android.os.Bundle;

import com.ali.user.mobile.common.api.OnBindCaller;
import com.taobao.login4android.broadcast.LoginAction;

class BindAlipayCallback implements OnBindCaller {
   final LoginController controller;

   BindAlipayCallback(LoginController controller) {
      this.controller = controller;
   }

   public void onBindError(Bundle bundle) {
      this.controller.sendBroadcast(LoginAction.BIND_ALIPAY_FAILED);
   }

   public void onBindSuccess(Bundle bundle) {
      this.controller.sendBroadcast(LoginAction.BIND_ALIPAY_SUCCESS);
   }
}
