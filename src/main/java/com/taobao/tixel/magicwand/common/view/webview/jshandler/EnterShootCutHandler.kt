/*
 * Starts the shoot-cut flow from a web page with the web view's context. With a valid session and
 * shoot-cut enabled, it sets tab_type to "1" and requests camera permission with a
 * DelayedRestartTask. With shoot-cut disabled it shows ShootcutNotSupportDialog instead, and
 * without a session it starts login.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Context

import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.pifoundation.arch.ActivityMonitor
import com.taobao.tixel.pifoundation.arch.QPSession

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

/**
 * h5页面入口
 */
object EnterShootCutHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {

        val context = callback.webview.context
        enterShootCut(context)
    }

    fun enterShootCut(context: Context) {
        if (Login.checkSessionValid()) {
            // Both branches swap an EntranceActivity for the activity from
            // ActivityMonitor.getExcludeLatestActivity before using it.
            if (ShootCutDataModel.isShootCutEnabled()) {
                QPSession.putParam("tab_type", "1")
                var from = context
                if (from is EntranceActivity) {
                    from = ActivityMonitor.getExcludeLatestActivity(from as Activity)
                }
                // The permission request uses the swapped activity, but DelayedRestartTask
                // receives the original context; a non-Activity context makes the cast throw
                // ClassCastException.
                PermissionHelper.requestCameraPermission(from as Activity, DelayedRestartTask(context))
            } else {
                var from = context
                if (from is EntranceActivity) {
                    from = ActivityMonitor.getExcludeLatestActivity(from as Activity)
                }
                val dialog = ShootcutNotSupportDialog(from)
                dialog.setOnShowListener(ClassifyShowListener.INSTANCE)
                dialog.show()
            }
        } else {
            Login.login(true)
        }
    }
}
