/*
 * Engine calls for drafts. The snapshot check and deletion are queued as runnables through
 * ThreadManager.postOnce, while the query passes a DraftQueryCallback to DraftManager. None of
 * these methods responds itself; each one hands its event on to the runnable or callback.
 */
package com.taobao.tixel.pibusiness.tnode.module

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.DraftManager

class QpDraftModule {
    companion object {
        /**
         * Keep for EngineCall
         *
         *
         * 快照草稿
         */
        @JvmStatic
        @Keep
        fun checkAndShowSnapshotDraft(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpDraftModule", "checkAndShowSnapshotDraft args = " + args.toJSONString())
            // The args are only logged, and the snapshot runnable receives just the event.
            ThreadManager.postOnce(1, DraftSnapshotRunnable(context))
        }

        @JvmStatic
        @Keep
        fun deleteDraft(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpDraftModule", "deleteDraft args = " + args.toJSONString())
            // This call does not check args; the whole object goes to DraftDeleteRunnable as
            // received.
            ThreadManager.postOnce(1, DraftDeleteRunnable(args, context))
        }

        @JvmStatic
        @Keep
        fun queryDraft(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpDraftModule", "queryDraft args = " + args.toJSONString())
            // A fresh array is made per call, so each callback fills only its own list.
            val result = JSONArray()
            val draftsLoadedCallback = DraftQueryCallback(result, context)
            DraftManager.getInstance().queryAllDrafts(draftsLoadedCallback)
        }
    }
}
