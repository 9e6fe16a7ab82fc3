package com.taobao.tixel.magicwand.business.main.me.draft

import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.settings.ExportUtils
import com.taobao.tixel.magicwand.common.oss.OssEntry
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.util.ToastUtils

/**
 * Once the feedback storage is ready, packs the draft and uploads it under
 * "live_feedback/<user id>", then tells the user how it went.
 */
internal class FeedbackCallback(private val listener: DraftMenuListener) : (OssEntry?) -> Unit {
    override fun invoke(ossEntry: OssEntry?) {
        val context = listener.presenter.presenterContext
        if (ossEntry == null || !OssManager.isReady(ossEntry)) {
            ToastUtils.toastShow(context, "草稿提报失败")
            return
        }
        ExportUtils.exportDraft(context, listener.draftBean.mId) { zipPath, done ->
            OssManager.upload(ossEntry, "live_feedback/${Login.getUserId()}", zipPath) { success ->
                done.run()
                ToastUtils.toastShow(context, if (success) "草稿已提报" else "草稿提报失败")
            }
        }
    }
}
