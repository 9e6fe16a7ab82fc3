/*
 * Closes the web view's hosting activity on request from the page. For "finish", every non-null
 * top-level key of the JSON params is copied into a result Intent, Serializable values as they are
 * and others as strings. The first object of a non-empty "goods" array is also kept. When the
 * session flag good_goto is 1, that goods object is opened and the activity stays open. Otherwise
 * the intent becomes an OK result. "close" finishes without setting a result, and other actions do
 * nothing.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Intent
import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession
import java.io.Serializable

object FinishPageJsHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        when (action) {
            "finish" -> {
                // Without an Activity context the action is dropped and nothing is finished.
                val activity = callback.webview.context as? Activity ?: return
                val obj = JSON.parseObject(params)
                val intent = Intent()

                var goods: JSONObject? = null
                // A null parse result skips the loop and leaves the intent empty.
                obj?.keys?.forEach { key ->
                    val value = obj[key]
                    if (value != null) {
                        if (value is Serializable) {
                            intent.putExtra(key, value)
                        } else {
                            intent.putExtra(key, value.toString())
                        }
                        if (key == "goods" && value is JSONArray && value.size > 0) {
                            goods = value.getJSONObject(0)
                        }
                    }
                }

                //good_goto 为 1 时直接打开选中的商品，不回传结果
                if (QPSession.getInt("good_goto") == 1) {
                    goods?.let {
                        Navigator.openOneKeyTemplateText(callback.webview.context, it)
                    }
                    // Returning here skips both setResult and finish.
                    return
                }

                activity.setResult(Activity.RESULT_OK, intent)
                // The branch yields the activity so that the shared finish() call below closes it.
                activity
            }
            "close" -> callback.webview.context as? Activity ?: return
            else -> return
        }.finish()
    }
}
