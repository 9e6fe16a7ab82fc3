/*
 * Downloads groups of preview videos. The edit path runs the files one at a time: downloadFileAt
 * starts index i with a DownloadTask callback, and a success re-enters downloadFileAt at i + 1.
 * Once the index passes the list end, the paths are joined and reported. Meanwhile a 250 ms timer
 * feeds estimateProgress into a loading dialog, which DismissOnFinishListener closes on the final
 * result. The publish path instead starts one TaskManager task per video at once, and all the
 * callbacks share a results map keyed by videoId.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pimarvel.download.TaskManager
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlin.math.min

class ShootCutMultiDownloader {
    companion object {
        /**
         * Starts the file at index, or, once index has passed the list end, joins the finished
         * paths and reports them. For example, three finished files a, b and c give "a,b,c",
         * because a comma follows every path except the one at the last index.
         */
        fun downloadFileAt(context: Context,
                           index: Int,
                           itemList: List<GoodVideoPreviewInfo>,
                           results: List<DownloadResult>,
                           listener: DownloadListener2) {
            if (index >= itemList.size) {
                // 下载完成
                var downloadPath = ""
                var succNum = 0
                results.forEachIndexed { i, result ->
                    if (result.progress >= 1f) {
                        succNum++
                        downloadPath += result.path
                        if (i < itemList.size - 1) {
                            downloadPath += ","
                        }
                    }
                }
                // onComplete fires only when every entry reached progress 1; otherwise the group
                // ends here with no listener call.
                if (succNum == itemList.size) {
                    listener.onComplete(downloadPath)
                }
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "downloadSingleFile4Edit group succ. path:$downloadPath")
                return
            }
            TLog.loge("pailijian", "ShootCutMultiDownloader",
                    "downloadSingleFile4Edit begin index:$index")
            // This start time goes to DownloadTask for costTime; it is separate from
            // DownloadResult.startTime, which estimateProgress stamps.
            val startTime = System.currentTimeMillis()
            val info = itemList[index]
            downloadSingleFile(info, DownloadTask(index,
                    results, startTime, info, context, itemList, listener))
        }


        /**
         * A missing smartCut is reported synchronously as failure -1. Otherwise the file is placed
         * in a per-videoId folder under the download directory, which is created when it does not
         * exist yet.
         */
        private fun downloadSingleFile(info: GoodVideoPreviewInfo, listener: DownloadListener2) {
            if (info.smartCut == null) {
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "downloadSingleFile4Edit smartCut null")
                listener.onFail(-1, "smartCut is null")
                return
            }
            val beginTime = info.smartCut!!.beginTime / 1000L
            val endTime = info.smartCut!!.endTime / 1000L
            val directory = "${StoragePaths.getVideoDownloadDir()}${info.videoId}${File.separator}"
            File(directory).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            // The Handler is bound to the calling thread's Looper, and one is prepared if that
            // thread has none; results are delivered by posting through this Handler.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            val handler = Handler(Looper.myLooper()!!)
            val unFinishPath = "${directory}fragment_tmp.mp4"
            val finishPath = "${directory}fragment.mp4"
            // 本地已下载
            if (File(finishPath).exists()) {
                // An existing fragment.mp4 counts as done, and the success is posted through the
                // handler, so the callback never runs inside this call.
                handler.post(DownloadSuccessRunnable(finishPath, info, listener))
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "downloadSingleFile4Edit final file exist, notify succ path:$finishPath")
                return
            }
            TLog.loge("pailijian", "ShootCutMultiDownloader",
                    "downloadSingleFile4Edit begin")
            // 未下载，进行下载
            AsyncTask.THREAD_POOL_EXECUTOR.execute(DownloadTask2(unFinishPath, finishPath,
                    handler, info, listener, beginTime, endTime))
        }


        /**
         * 估算所有的下载进度[0, 1]
         */
        fun estimateProgress(list: List<DownloadResult>): Float {
            if (list.isEmpty()) {
                return 0f
            }
            // costTime defaults to 10000 ms. While scanning up to the first unfinished file, it
            // takes the costTime of the latest entry above 250 ms. Example: with four files, where
            // the second finished in 8000 ms and the third started 2000 ms ago, the result is
            // (0.25 + 2) / 4 = 0.5625.
            var costTime = 10000L
            var firstUnDownloadIndex = list.size
            for ((index, result) in list.withIndex()) {
                if (result.costTime > 250L) {
                    costTime = result.costTime
                }
                if (result.progress < 1f) {
                    firstUnDownloadIndex = index
                    break
                }
            }
            if (firstUnDownloadIndex >= list.size) {
                return 1f
            }
            // The first unfinished file's startTime is stamped on the first call that reaches it,
            // so this method changes the list and its estimate counts from that moment.
            if (list[firstUnDownloadIndex].startTime <= 0) {
                list[firstUnDownloadIndex].startTime = System.currentTimeMillis()
            }
            // 预估第一个没下载完的文件下载进度
            val fileLoadProgress = min(1f,
                    (System.currentTimeMillis() - list[firstUnDownloadIndex].startTime) / costTime.toFloat())
            // The share of the file in progress is capped at 1, so the result is at most (index +
            // 1) / size until that file finishes.
            return (fileLoadProgress + firstUnDownloadIndex) / list.size
        }

        /**
         * 多个, 下载视频, 用于编辑
         */
        fun downloadMultiFile4Edit(context: Context,
                                   itemList: List<GoodVideoPreviewInfo>,
                                   listener: DownloadListener2) {
            TLog.loge("pailijian", "ShootCutMultiDownloader",
                    "downloadMultiFile4Edit group begin")
            // An empty list returns before onStart, so the listener gets no callback at all.
            if (itemList.isEmpty()) {
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "downloadMultiFile4Edit list is empty")
                return
            }
            // One result per item is created up front, so DownloadTask can look up results by the
            // item's position.
            val downloadResults = ArrayList<DownloadResult>()
            for (i in 0 until itemList.size) {
                downloadResults.add(DownloadResult())
            }

            listener.onStart()
            val dialogRef = Ref.ObjectRef<Dialog?>()
            // The timer starts at once with no delay, before the dialog exists; ProgressTimerTask
            // skips updates until dialogRef is filled below.
            val timer = Timer()
            timer.schedule(ProgressTimerTask(downloadResults,
                    dialogRef,
                    listener), 0, 250)

            val dialog = CommonDialogs.createLoadingDialog(context) {
                timer.cancel()
            }
            dialog.show()
            // The dialog is stored before downloading starts, so DismissOnFinishListener can close
            // it on the final result.
            dialogRef.element = dialog
            val theListener = DismissOnFinishListener(listener, dialogRef)
            downloadFileAt(context, 0, itemList, downloadResults, theListener)
        }

        /**
         * 多个, 下载视频, 用于上传
         */
        fun downloadMultiFile4Publish(context: Context,
                                      itemList: List<GoodVideoPreviewInfo>,
                                      listener: DownloadListener2) {
            if (itemList.isEmpty()) {
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "downloadMultiFile4Publish list is empty")
                return
            }

            val dialog = CommonDialogs.createLoadingDialog(context) { }
            dialog.show()

            // Results are keyed by videoId in insertion order, and items that share a videoId also
            // share one entry.
            val downloadResults: MutableMap<String, DownloadResult> = LinkedHashMap()
            itemList.forEach { item ->
                downloadResults[item.videoId] = DownloadResult()
            }

            // TaskManager is initialised before any task is created, and onStart fires before the
            // first task starts.
            TaskManager.getInstance().init(context)
            listener.onStart()

            itemList.forEach { videoItemBean ->
                TLog.loge("pailijian", "ShootCutMultiDownloader",
                        "start download id:${videoItemBean.videoId} url:${videoItemBean.videoUrl}")
                Log.d("ShootcutMultiDownloador", "start download id:${videoItemBean.videoId} url:${videoItemBean.videoUrl}")
                // Every item's task starts right away, so the downloads run in parallel; each
                // ShootCutMultiDownloader2 callback receives the shared map, list, listener and
                // dialog.
                val httpTask = TaskManager.getInstance().getOrCreateTask(videoItemBean.videoId, videoItemBean.videoUrl, 1, false)
                httpTask.setCallback(ShootCutMultiDownloader2(videoItemBean,
                        downloadResults, itemList, listener, dialog, context))
                httpTask.start()
            }
        }

    }

}
