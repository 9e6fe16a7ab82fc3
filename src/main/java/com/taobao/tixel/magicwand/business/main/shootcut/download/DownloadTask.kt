/*
 * Handles the callbacks for one file of a sequential multi-file download. On success it records
 * the path, full progress and elapsed time at its index in the shared results list, and stores the
 * path on the item. It then calls downloadFileAt for the next index, so files download one after
 * another. On failure it forwards the error and starts nothing further.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.content.Context
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

class DownloadTask(private val index: Int,
                   private val results: List<DownloadResult>,
                   private val startTime: Long,
                   private val info: GoodVideoPreviewInfo,
                   private val context: Context,
                   private val itemList: List<GoodVideoPreviewInfo>,
                   private val listener: DownloadListener2) : DownloadListener2 {

    override fun onStart() {
    }

    override fun onProgress(progress: Float) {
    }

    override fun onFail(errorCode: Int, reason: String) {
        TLog.loge("pailijian", "ShootCutMultiDownloader",
                "downloadSingleFile4Edit succ index:$index")

        listener.onFail(errorCode, reason)
    }

    override fun onComplete(path: String) {
        TLog.loge("pailijian", "ShootCutMultiDownloader",
                "downloadSingleFile4Edit succ index:$index")
        results[index].apply {
            progress = 1f
            this.path = path
            // Elapsed time counts from when downloadFileAt began this index; estimateProgress
            // later uses it as the expected length of the next file.
            costTime = System.currentTimeMillis() - this@DownloadTask.startTime
        }
        info.filePath = path
        ShootCutMultiDownloader.downloadFileAt(context,
                index + 1, itemList, results, listener)
    }
}
