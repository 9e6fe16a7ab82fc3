/*
 * Turns a preview info into a LiveBean and starts its download, choosing the download URL, the
 * task id and the m3u8 or mp4 type. downloadLive builds the bean, then depending on the source
 * type returns the URL at once, first fetches a cover, or goes straight to startFetch. startFetch
 * creates or reuses a task in TaskManager keyed by the bean id and wires it to a
 * LiveDownloadCallback, which owns the loading dialog.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.taobao.download.util.DownloadUtils
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.download.Downloader2
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pimarvel.download.BaseDownloadTask
import com.taobao.tixel.pimarvel.download.TaskListener
import com.taobao.tixel.pimarvel.download.TaskManager
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

object LiveHelper {

    // 0: m3u8, 1: mp4
    private fun resolveVideoType(bean: LiveBean, info: GoodVideoPreviewInfo): Int {
        // The URL wins over the info's own type, e.g. "a/b.mp4" with info type "m3u8" gives 1; a
        // URL naming neither falls back to the info, and anything but "m3u8" there gives 1.
        return when {
            bean.videoUrl.contains(".m3u8") -> {
                0
            }
            bean.videoUrl.contains(".mp4") -> {
                1
            }
            info.videoType == "m3u8" -> {
                0
            }
            else -> {
                1
            }
        }
    }

    private fun startFetch(context: Context?, bean: LiveBean, listener: TaskListener?) {
        TaskManager.getInstance().init(context)

        // Dismissing the dialog does nothing extra; the dialog is shown only when the task reports
        // onStart.
        val dialog = CommonDialogs.createLoadingDialog(context,
                DialogInterface.OnDismissListener {
                })

        val callback: TaskListener = LiveDownloadCallback(dialog, listener, bean)

        // With remote download enabled, videoType is ignored and a task already registered under
        // the same id is reused rather than a new range downloader being built.
        if (QinpaiConfig.isShootCutRemoteDownloadEnabled()) {
            var fetcher: BaseDownloadTask? = TaskManager.getInstance().getTask(bean.id)
            if (fetcher == null) {
                fetcher = LiveRemoteRangeDownloador(bean.id, bean.videoUrl)
            }
            fetcher?.let {
                it.setCallback(callback)
                it.start()
            }
            BusinessLog.logd("LiveHelper", "start LiveRemoteRangeDownloador")
            return
        }

        // Only 0 and 1 start a task; any other type just logs, so neither the dialog nor the
        // listener hears anything.
        when (bean.videoType) {
            0 -> {
                val m3U8VideoFetcher = TaskManager.getInstance().getOrCreateTask(bean.id, bean.videoUrl, 0, false)
                m3U8VideoFetcher.setCallback(callback)
                m3U8VideoFetcher.start()
                BusinessLog.logd("LiveHelper", "start m3U8VideoFetcher")
            }
            1 -> {
                val mp4Fetcher = TaskManager.getInstance().getOrCreateTask(bean.id, bean.videoUrl, 1, false)
                mp4Fetcher.setCallback(callback)
                mp4Fetcher.start()
                BusinessLog.logd("LiveHelper", "start mp4Fetcher")
            }
            else -> {
                BusinessLog.loge("LiveHelper", "live data type not support!")
            }
        }
    }

    private fun downloadCover(context: Context?, info: GoodVideoPreviewInfo, onResult: (Boolean, String?) -> Unit) {
        val url = info.videoCoverUrl
        if (TextUtils.isEmpty(url)) {
            onResult.invoke(false, null)
            return
        }
        // The cover file name is the hash of its URL, so the same cover always maps to the same
        // file.
        val fileName = DownloadUtils.hashKey(url)
        val file = File(StoragePaths.getVideoCoverDir(), "$fileName.jpg")

        var dlg = CommonDialogs.createLoadingDialog(context, DialogInterface.OnDismissListener { })
        dlg.show()
        Downloader2().downloadFile(url, file.absolutePath, DownloadDialogCallback(dlg, onResult))
    }

    fun checkM3u8Async(m3u8Path: String?, liveBean: LiveBean) {
        ThreadUtils.execute(LiveDiscontinuityChecker(m3u8Path, liveBean))
    }

    /**
     * Download live data.
     *
     * @param context        Context.
     * @param goodVideoInfo   Video preview info.
     * @param forGroup   Whether to download the fragment of a smart-cut video.
     * @param callback   Download listener, may be null.
     */
    fun downloadLive(context: Context?,
                     goodVideoInfo: GoodVideoPreviewInfo,
                     forGroup: Boolean,
                     callback: TaskListener?) {
        val bean = LiveBean()

        // The id starts as the video id and may be replaced below: by the fragment path's hash for
        // smart-cut groups, or by the URL's hash when it is still empty.
        bean.id = goodVideoInfo.videoId

        var downloadUrl: String?
        if ((goodVideoInfo.sourceType == "tb_smart_cut" || goodVideoInfo.sourceType == "tb_live_smart_cut") && forGroup) {
            val fragmentUrl = goodVideoInfo.fragmentUrl
            val path = Uri.parse(fragmentUrl).path
            Log.d("LiveHelper", "download url:$fragmentUrl, path:$path")
            // Hashing only the path keeps the id the same when a fragment URL's query part
            // changes.
            bean.id = DownloadUtils.hashKey(path)
            downloadUrl = fragmentUrl
        } else {
            downloadUrl = goodVideoInfo.videoUrl
        }

        bean.videoUrl = downloadUrl

        if (TextUtils.isEmpty(bean.id)) {
            bean.id = DownloadUtils.hashKey(bean.videoUrl)
        }

        bean.codecName = goodVideoInfo.codecName

        bean.videoType = resolveVideoType(bean, goodVideoInfo)
        // A qp_shoot source downloads nothing; the listener gets onFinish with the remote URL, and
        // no dialog appears.
        if (goodVideoInfo.sourceType == "qp_shoot") {
            if (callback != null) {
                callback.onFinish(downloadUrl)
            }
        } else if (goodVideoInfo.sourceType == "tb_smart_cut") {
            // The cover result is ignored, so a missing or failed cover still lets the video fetch
            // start.
            downloadCover(context, goodVideoInfo) { _, _ ->
                startFetch(context, bean, callback)
            }
        } else {
            startFetch(context, bean, callback)
        }
    }
}
