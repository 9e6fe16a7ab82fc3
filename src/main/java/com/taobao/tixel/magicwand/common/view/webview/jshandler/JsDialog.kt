/*
 * Shows a native confirm dialog for the showConfirmDialog JS bridge action, with its text taken
 * from the content field of the JSON params, and reports the pressed button through the callback.
 * Other actions return without calling back, and any exception becomes a callback error.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

object JsDialog : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        try {
            if (action == "showConfirmDialog") {
                TextUtils.isEmpty(params)
                val json = JSON.parseObject(params)
                // A null parse result or a missing content key leaves the dialog text empty.
                val content = json?.getString("content") ?: ""
                val webview = callback.webview
                val hintDialog = HintDialogManager.createHintDialog(webview.context)
                // Each button reports the user's choice back to JS as {"confirm": ...}
                HintDialogManager.updateHintDialogWithConfig(hintDialog, HintDialogConfigFactory.createHintConfig(hintDialog, content,
                        {
                            // The first handler given to createHintConfig answers confirm false,
                            // the second confirm true.
                            val jsonObject = JSONObject()
                            jsonObject.put("confirm", false)
                            callback.success(jsonObject.toJSONString())
                        }, {
                    val jsonObject = JSONObject()
                    jsonObject.put("confirm", true)
                    callback.success(jsonObject.toJSONString())
                }))
                hintDialog.show()
            }
        } catch (e: Exception) {
            // Malformed params and failures while building or showing the dialog land here,
            // answering the JS side with a plain error.
            callback.error()
        }
    }
}
