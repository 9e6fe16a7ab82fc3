/*
 * Opens NewMultiAccountActivity from a web page when the login session is valid and starts login
 * otherwise; the callback supplies only the web view and gets no answer.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Intent

import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object OpenMultiAccountHandler : BridgeAction {
  override fun onExecute(action: String, params: String, callback: h) {
    if (Login.checkSessionValid()) {
      val webView = callback.webview
      // The web view's context must be an Activity, or this cast throws ClassCastException.
      val activity = webView.context as Activity
      activity.startActivity(
        Intent(
          activity,
          NewMultiAccountActivity::class.java
        )
      )
    } else {
      Login.login(true)
    }
  }

}
