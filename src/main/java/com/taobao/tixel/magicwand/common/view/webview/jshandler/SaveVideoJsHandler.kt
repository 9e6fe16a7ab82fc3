/*
 * Saves a video for the page by handing a SaveVideoTask, as a Runnable, to PermissionHelper's
 * storage-permission request on the hosting activity.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object SaveVideoJsHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        val activity = callback.webview.context as Activity
        PermissionHelper.requestStoragePermission(activity, SaveVideoTask(params, callback))
    }
}
