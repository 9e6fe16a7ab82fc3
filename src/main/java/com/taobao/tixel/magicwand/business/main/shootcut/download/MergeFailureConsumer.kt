/*
 * Handles a failed merge for ShootCutMultiDownloader2. It logs the error message, shows a
 * download-failed toast and dismisses the downloader's progress dialog, then casts the
 * downloader's context to Activity.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.app.Activity

import com.taobao.tao.log.TLog
import com.taobao.tixel.util.ToastUtils

import io.reactivex.functions.Consumer

class MergeFailureConsumer(private val downloader: ShootCutMultiDownloader2) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        TLog.loge("pailijian", "ShootCutMultiDownloader", "onSucced merge fail error:${t.message}")
        ToastUtils.toastShow(downloader.context, "下载失败")
        downloader.dialog.dismiss()
        val activity = downloader.context as Activity
        if (!activity.isFinishing && activity.isDestroyed) {
        }
    }
}
