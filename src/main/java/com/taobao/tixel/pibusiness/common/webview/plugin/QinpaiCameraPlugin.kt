package com.taobao.tixel.pibusiness.common.webview.plugin

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult

/**
 * The "WVCamera" bridge of the app's web pages. The app has no in-page camera, so every request is
 * answered with an error the page can show.
 */
class QinpaiCameraPlugin : WVApiPlugin() {
    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        val result = WVResult(WVResult.RET_FAIL)
        result.addData("msg", "camera is not available for $action")
        callback?.error(result)
        return true
    }
}
