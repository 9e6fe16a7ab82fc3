/*
 * Handles a JS bridge call that opens the shoot high record scene. onExecute copies the optional
 * enter_op and extern values from the JSON params into Session and adds fixed stat and extra
 * entries. It then passes the web view's context to execute. Because the Session writes happen
 * first, they are already in place when execute opens the scene; execute can also be called
 * directly.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.ActivityMonitor
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.thread.ThreadManager

object JsShootHdVideo : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val jsonObject = JSON.parseObject(params)
        // getString yields null for a missing key, and TextUtils.isEmpty treats null and "" alike,
        // so from_type 8 is stored only together with a non-empty enter_op.
        val enterOp = jsonObject.getString("enter_op")
        if (!TextUtils.isEmpty(enterOp)) {
            Session.putStatExtra("enter_op", enterOp)
            Session.putExtra("from_type", 8)
        }
        // These three entries are written on every call, whatever the params contain.
        Session.putStatExtra("tab_type", "3")
        Session.putExtra("source_type", "qp_shoot")
        Session.putExtra("ugc_scene", "QinPai_Camera")
        val extern = jsonObject.getString("extern")
        // A missing or empty extern is skipped rather than stored.
        if (extern != null && extern.isNotEmpty()) {
            Session.putExtra("extern", extern)
        }
        val context = callback.webview.context
        execute(context)
    }

    fun execute(context: Context) {
        // Without a valid session nothing is opened and Login.login(true) starts instead.
        if (Login.checkSessionValid()) {
            var validContext = context
            // Use the activity beneath EntranceActivity
            if (validContext is EntranceActivity) {
                validContext =
                    ActivityMonitor.getExcludeLatestActivity(validContext)
            }
            // The cast requires the resolved context to be an Activity. Navigation runs only from
            // the callback given to PermissionHelper and is posted through ThreadManager with a
            // delay of 500.
            PermissionHelper.requestCameraPermission(validContext as Activity, Runnable {
                ThreadManager.postDelayed(2, Runnable {
                    Navigator.openShootHighRecordScene(validContext)
                }, 500L)
            })
        } else {
            Login.login(true)
        }
    }

}
