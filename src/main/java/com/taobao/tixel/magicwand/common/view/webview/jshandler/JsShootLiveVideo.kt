/*
 * Handles a JS bridge call for the shoot-cut recording flow, using only the web view's context;
 * action and params are never read. execute checks login first, then branches on
 * ShootCutDataModel.isShootCutEnabled(). When it is enabled, execute sets tab_type, requests
 * camera permission and opens the record screen from the permission callback after a delayed post.
 * When it is disabled, execute shows a ShootLiveDisableDialog that reports a display event. Both
 * branches replace an EntranceActivity with the activity returned by
 * ActivityMonitor.getExcludeLatestActivity.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.ActivityMonitor
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.thread.ThreadManager

object JsShootLiveVideo : IJsHandler {
    override public fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val context = callback.webview.context
        execute(context)
    }

    public fun execute(context: Context) {
        if (Login.checkSessionValid()) {
            if (ShootCutDataModel.isShootCutEnabled()) {
                // tab_type "1" is set only in the enabled branch, before the permission request.
                Session.putStatExtra("tab_type", "1")
                var validContext = context

                if (validContext is EntranceActivity) {
                    validContext =
                        ActivityMonitor.getExcludeLatestActivity(validContext)
                }
                // Permission is requested on the resolved activity, which must be an Activity for
                // the cast. openShootCutRecord below receives the original context argument.
                PermissionHelper.requestCameraPermission(validContext as Activity, Runnable {
                    ThreadManager.postDelayed(2, Runnable {
                        Navigator.openShootCutRecord(
                            context
                        )
                    }, 500L)
                })
            } else {
                var dialogContext = context
                if (dialogContext is EntranceActivity) {
                    dialogContext =
                        ActivityMonitor.getExcludeLatestActivity(dialogContext)
                }
                // The dialog is built on the context after the same EntranceActivity substitution
                // as the enabled branch.
                var disableDialog = ShootLiveDisableDialog(dialogContext)
                // The statistic fires from the show listener, so it is recorded each time the
                // dialog appears. Its map holds the current user id as its only entry.
                disableDialog.setOnShowListener {
                    val pos = mutableMapOf("user_id" to Login.getUserId())
                    UTHelper.statControlDisplay(
                        "pailijian",
                        "classify",
                        pos
                    )
                }
                disableDialog.show()
            }
        } else {
            // Without a valid session neither branch runs and login starts instead.
            Login.login(true)
        }
    }
}
