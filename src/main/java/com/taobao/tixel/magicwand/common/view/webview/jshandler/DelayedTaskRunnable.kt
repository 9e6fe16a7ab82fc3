package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context

import com.taobao.tixel.util.thread.ThreadUtils

/**
 * Posts a ClearCacheTask for the given context on thread type 2 after 500 ms.
 */
internal class DelayedTaskRunnable(val contextRef: Context) : Runnable {
    override fun run() {
        ThreadUtils.postDelayed(2, ClearCacheTask(this), 500L)
    }
}
