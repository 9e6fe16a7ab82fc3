/*
 * Answers the web page's user info request on the calling thread with a JSON object of shop name,
 * user id, shop logo and role. When the login session is invalid, the object has no fields.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.util.Log
import com.taobao.accs.utl.JsonUtility
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.user.AccountInfoHelper
import com.taobao.tixel.magicwand.common.user.ShopInfoHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

object JsGetUserInfo : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val result = JsonUtility.JsonObjectBuilder()

        if (Login.checkSessionValid()) {
            result.put("nick_name", ShopInfoHelper.getShopName())
            result.put("user_id", Login.getUserId())
            result.put("head_pic", ShopInfoHelper.getShopLogo())
            // The role is sent one higher than AccountInfoHelper reports, as a string, so 0
            // becomes "1".
            result.put("role", (AccountInfoHelper.getRole() + 1).toString())
        }

        val string = result.build().toString()
        callback.success(string)

        Log.d("js_bridge", "action: $action, params = $params, returns = $string")
    }
}
