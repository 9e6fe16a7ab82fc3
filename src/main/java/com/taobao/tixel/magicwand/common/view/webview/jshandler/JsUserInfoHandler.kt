/*
 * Answers the page with a JSON object describing the signed-in shop user, or with an empty object
 * when the login session is not valid.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import android.util.Log
import com.taobao.accs.utl.JsonUtility
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.user.AccountManager
import com.taobao.tixel.magicwand.common.user.ShopManager
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object JsUserInfoHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        val builder = JsonUtility.JsonObjectBuilder()
        if (Login.checkSessionValid()) {
            builder.put("nick_name", ShopManager.getShopName())
            builder.put("user_id", Login.getUserId())
            builder.put("head_pic", ShopManager.getShopLogo())
            // Role is sent as a string one above the saved role, so a saved role of 0 is sent as
            // "1".
            builder.put("role", "${AccountManager.getSavedRole() + 1}")
        }
        val ret = builder.build().toString()
        // Success is sent in both cases, so a logged-out user shows up only as an object without
        // these keys.
        callback.success(ret)
        Log.d("js_bridge", "action: ${action}, params = ${params}, returns = ${ret}")

    }
}
