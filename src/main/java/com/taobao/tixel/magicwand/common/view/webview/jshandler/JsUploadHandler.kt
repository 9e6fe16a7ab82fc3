/*
 * Dispatches two upload actions from the web page. uploadDraft creates a DraftListView2 and
 * queries all drafts, letting DraftListCallback either show them in a dialog or destroy the view.
 * uploadTLog shows a loading dialog and calls OssManager.requireOss under the qinpaiFeedback key,
 * passing the dialog and callback on to feedbackCallback. Other action names do nothing.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.taobao.windvane.jsbridge.h
import android.text.TextUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.main.me.draft.DraftListView2
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pimarvel.draft.DraftManager

object JsUploadHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        if (TextUtils.equals(action, "uploadDraft")) {
            val context = callback.webview.context
            val dialog = DraftListView2(context)
            // The view must be created before the query, because DraftListCallback either fills it
            // or calls performDestroy on it.
            dialog.performCreate()
            DraftManager.getInstance().queryAllDrafts(DraftListCallback(context, dialog, callback))
        } else if (TextUtils.equals(action, "uploadTLog")) {
            val context = callback.webview.context
            // The cast throws if the web view's context is not an Activity, before any dialog is
            // shown.
            val dialog = StateDialogs.showDefaultLoading(context as Activity)
            // The OSS request gets the application context, while the activity context goes only
            // to feedbackCallback.
            val applicationContext = MagicWandApplication.getContext()
            OssManager.requireOss(applicationContext, "qinpaiFeedback", feedbackCallback(dialog = dialog, callback = callback, context = context))
        }
    }
}
