package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.settings.ExportUtils
import com.taobao.tixel.magicwand.common.oss.OssEntry
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.util.storage.StorageInfo
import java.io.File

/**
 * The log upload of "uploadTLog", once the feedback storage is ready: packs the app log, uploads
 * it under "live_feedback/tlog/<user id>" and answers the page with its path. The page is answered
 * "HY_FAILED" when the storage is not ready or the upload fails.
 */
internal fun feedbackCallback(dialog: Dialog, callback: WVCallBackContext, context: Context): (OssEntry?) -> Unit = { ossEntry ->
    if (ossEntry == null || !OssManager.isReady(ossEntry)) {
        dialog.dismiss()
        callback.aH("HY_FAILED")
    } else {
        ExportUtils.exportTlog(context) { path ->
            val dir = "live_feedback/tlog/${Login.getUserId()}"
            val ossPath = dir + File.separator + File(path).name
            OssManager.upload(ossEntry, dir, path) { success ->
                dialog.dismiss()
                val activity = context as Activity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    callback.aH(if (success) JSONObject().apply { put("tlog_path", ossPath) }.toJSONString() else "HY_FAILED")
                }
            }
        }
    }
}

/**
 * The pick of "uploadDraft": closes the draft list, packs the picked draft, uploads it under
 * "live_feedback/<user id>" and answers the page with its path and the storage state, or
 * "HY_FAILED" when the upload fails.
 */
internal fun draftViewCallback(dialog: Dialog, owner: DraftListCallback): (BaseProjectBean) -> Unit = { draft ->
    dialog.dismiss()
    val context = owner.context
    OssManager.requireOss(MagicWandApplication.getContext(), "qinpaiFeedback") { ossEntry ->
        if (ossEntry != null && OssManager.isReady(ossEntry)) {
            ExportUtils.exportDraft(context, draft.mId) { zipPath, done ->
                OssManager.upload(ossEntry, "live_feedback/${Login.getUserId()}", zipPath) { success ->
                    done.run()
                    val activity = context as Activity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        owner.callback.aH(if (success) JSONObject().apply {
                            put("draft_path", ossEntry.objectKey)
                            put("storage_info", StorageInfo.getStorageInfo(MagicWandApplication.getContext()))
                            put("data_dic_info", StorageInfo.getDataDicInfo(MagicWandApplication.getContext()))
                        }.toJSONString() else "HY_FAILED")
                    }
                }
            }
        } else {
            owner.callback.aH("HY_FAILED")
        }
    }
}
