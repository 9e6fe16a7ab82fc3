/*
 * For the action updateMsgUnread, asks UnreadCountStore to refresh the unread count and answers
 * the page with an empty success result.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import android.taobao.windvane.jsbridge.WVResult
import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object JsUpdateMsgHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        // Any other action name is ignored, and its callback is never answered.
        if (TextUtils.equals(action, "updateMsgUnread")) {
            UnreadCountStore.requestUnreadCount()
            Log.e(tagOf(this), "JsUpdateMsgCount update")
            callback.success(WVResult())
        }
    }
}
