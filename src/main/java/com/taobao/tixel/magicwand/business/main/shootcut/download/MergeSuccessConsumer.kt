/*
 * Receives the merged video path from the join task, logs it, passes it to the downloader
 * callback's onComplete and then dismisses the progress dialog.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import com.taobao.tao.log.TLog

import io.reactivex.functions.Consumer

class MergeSuccessConsumer(private val downloader: ShootCutMultiDownloader2) : Consumer<String> {
    override fun accept(t: String) {
        handleMergedPath(t)
    }

    fun handleMergedPath(path: String) {
        TLog.loge("pailijian", "ShootCutMultiDownloader", "onSucced merge succ path:$path")
        downloader.callback.onComplete(path)
        downloader.dialog.dismiss()
    }
}
