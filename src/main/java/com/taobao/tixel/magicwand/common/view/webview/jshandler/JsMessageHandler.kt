package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.magicwand.base.getTAG
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

/**
 * hybrid 消息处理
 * 用于 h5 消息通信功能
 */
object JsMessageHandler : IJsHandler {


    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // Only "updateMsgUnread" is handled; any other action gets no callback at all.
        if (TextUtils.equals(action, "updateMsgUnread")){
            UnreadCountStore.requestUnreadCount()
            Log.e(getTAG(JsMessageHandler), "JsUpdateMsgCount update")
            // The page is answered right after the unread query is started, with an empty result.
            callback.success(WVResult())
        }
    }
}
