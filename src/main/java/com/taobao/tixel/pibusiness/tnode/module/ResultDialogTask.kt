/*
 * Answers a snapshot draft check with its boolean outcome and, when that outcome is true, shows
 * the draft recovery view.
 */
package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.edit.draftrecover.DraftRecoverView

internal class ResultDialogTask(private val mTask: DraftSnapshotRunnable, private val mResult: Boolean) : Runnable {
    override fun run() {
        val context = mTask.callback
        val result = JSONObject()
        result["result"] = mResult
        ResponseHolder.sendResult(context, result)
        val targetContext = mTask.callback.context
        // The reply goes out before the view is shown. A missing Android context skips only the
        // view, not the reply.
        if (mResult && null != targetContext) {
            DraftRecoverView(targetContext).show()
        }
    }

}
