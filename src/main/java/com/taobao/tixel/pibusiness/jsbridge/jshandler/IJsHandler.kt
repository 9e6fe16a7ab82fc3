package com.taobao.tixel.pibusiness.jsbridge.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext

/**
 * Handles one or more JS bridge actions; the result goes back to the page through callback.
 */
interface IJsHandler {
    fun onExecute(action: String, params: String, callback: WVCallBackContext)
}
