/*
 * Shows an AddVideoDialog from a JS bridge call. The params are mapped onto UploadNewVideoParam, a
 * positive filterType is stored as a Session stat, and the dialog receives an operation and the
 * parsed param before it is shown.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.main.home.AddVideoDialog
import com.taobao.tixel.magicwand.common.js.UploadNewVideoParam
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.ui.ViewUtil

object JsUploadNewVideo : IJsHandler {
    override public fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // When ViewUtil.isFastClick() reports true, nothing is parsed or shown.
        if (ViewUtil.isFastClick()) {
            return
        }
        val param = JSON.parseObject(params, UploadNewVideoParam::class.java)
        // A null parse result leaves the call without effect.
        if (param != null) {
            if (param.filterType > 0) {
                // The value is stored as text, so filterType 3 becomes "3". Zero or negative
                // values are not written.
                Session.putStatExtra("filter_type", "${param.filterType}")
            }
            val dialog = AddVideoDialog(callback.webview.context)
            // A null or empty from falls back to the operation "card".
            if (TextUtils.isEmpty(param.from)) {
                dialog.setOperation("card")
            } else {
                dialog.setOperation(param.from)
            }
            dialog.bind(param)
            dialog.show()
        }
    }

}
