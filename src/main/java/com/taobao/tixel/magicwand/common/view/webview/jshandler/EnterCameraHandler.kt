/*
 * Opens the camera from a web page. onExecute first writes entry options from the JSON params into
 * QPSession, then calls enterCamera. With a valid login session, enterCamera requests camera
 * permission with a DelayedTaskRunnable; without one, it starts login.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.pifoundation.arch.ActivityMonitor
import com.taobao.tixel.pifoundation.arch.QPSession

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object EnterCameraHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        val jsonObject = JSON.parseObject(params)

        val opValue = jsonObject.getString("enter_op")

        // from_type 8 is recorded only when enter_op is non-empty, while tab_type, source_type and
        // ugc_scene are written on every call.
        if (!TextUtils.isEmpty(opValue)) {
            QPSession.putParam("enter_op", opValue)
            QPSession.putExtra("from_type", 8)
        }
        QPSession.putParam("tab_type", "3")
        QPSession.putExtra("source_type", "qp_shoot")
        QPSession.putExtra("ugc_scene", "QinPai_Camera")

        val extern = jsonObject.getString("extern")
        // A null or empty extern is not written to QPSession.
        if (extern != null && extern.isNotEmpty()) {
            QPSession.putExtra("extern", extern)
        }

        val context = callback.webview.context
        enterCamera(context)
    }

    fun enterCamera(context: Context) {
        if (Login.checkSessionValid()) {
            var from: Context = context
            // When the web view sits in EntranceActivity, the permission request is made from the
            // activity that ActivityMonitor.getExcludeLatestActivity returns.
            if (from is EntranceActivity) {
                from = ActivityMonitor.getExcludeLatestActivity(from as Activity)
            }
            // The resolved context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            PermissionHelper.requestCameraPermission(from as Activity, DelayedTaskRunnable(from))
        } else {
            Login.login(true);
        }
    }
}
