/*
 * Hands the request to a LocalVideosTask on AsyncTask's shared thread pool, so the scan runs off
 * the calling thread; the task answers the callback itself.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.os.AsyncTask
import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object JsLocalVideosHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(LocalVideosTask(callback, action, params))
    }
}
