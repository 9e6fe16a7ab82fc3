package com.taobao.tixel.magicwand.common.network.live

import android.text.TextUtils
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.util.thread.ThreadUtils

/**
 * Result of one conversion query (taskStatus, mp4OssUrl): 1 with a url downloads the mp4, 0 asks
 * again after the poll interval until MAX_RETRY_TIMES, anything else ends the task as failed.
 */
internal class FinalUrlResultCallback(private val runnable: TryRequestRunnable) : (Int, String) -> Unit {
    override fun invoke(status: Int, url: String) {
        val downloader = runnable.downloader
        if (status == 1 && !TextUtils.isEmpty(url)) {
            downloader.animator?.cancel()
            downloader.downloadFinalVideo(url)
        } else if (status == 0 && ++downloader.retryCount < downloader.MAX_RETRY_TIMES) {
            ThreadUtils.postDelayed(2, TryRequestRunnable(downloader, runnable.path), downloader.pollIntervalMs)
        } else {
            BusinessLog.loge("LiveRemoteRangeDownloador", "requestFinalUrl end status[$status] retry[${downloader.retryCount}]")
            downloader.fail("download error status[$status]")
        }
    }
}
