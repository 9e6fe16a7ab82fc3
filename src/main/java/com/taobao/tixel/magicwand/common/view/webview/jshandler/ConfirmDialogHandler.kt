package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

/**
 * JS Confirm Dialog Action
 */
object ConfirmDialogHandler : BridgeAction {

    /**
     * Shows a two-button dialog. The cancel and confirm runnables each hold the bridge callback so
     * the JS side can be answered on either choice. An exception answers the JS side with an error.
     */
    override fun onExecute(apiName: String, jsParamsString: String, callback: h) {
        try {
            if (apiName == "showConfirmDialog") {
                if (TextUtils.isEmpty(jsParamsString)) {
                }
                val jsonObject: JSONObject? = JSON.parseObject(jsParamsString)
                // A null parse result or a missing "content" key yields an empty message instead
                // of failing.
                val content: String = jsonObject?.getString("content") ?: ""
                val dialog = CommonDialogs.createCommonDialog(callback.dB().context)
                CommonDialogs.applyParams(
                    dialog,
                    DialogButtons.createRunnableDialog(
                        dialog,
                        content, CancelCallbackRunnable(callback), ConfirmCallbackRunnable(callback)
                    )
                )
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            callback.error()
        }
    }
}
