/*
 * Listens to one video's download within a batch whose per-video state is shared through the
 * downloadTasks map. Each progress event updates this video's entry and reports the average over
 * all entries to the callback and to the dialog's percentage text. When a finish event leaves
 * every entry at progress 1 or more, the listener clears TaskManager's listeners and collects the
 * paths in previewList order. It then starts a join task whose result goes to MergeSuccessConsumer
 * or MergeFailureConsumer.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.taobao.tao.log.TLog
import com.taobao.taopai.engine.EngineModule
import com.taobao.taopai.media.task.MediaTasks
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pimarvel.download.TaskListener
import com.taobao.tixel.pimarvel.download.TaskManager
import com.taobao.tixel.util.ToastUtils

class ShootCutMultiDownloader2(
    val previewInfo: GoodVideoPreviewInfo,
    val downloadTasks: MutableMap<String, DownloadResult>,
    val previewList: List<GoodVideoPreviewInfo>,
    val callback: DownloadListener2,
    val dialog: Dialog,
    val context: Context
) : TaskListener {
    @SuppressLint("CheckResult")
    override fun onFinish(path: String) {
        TLog.loge("pailijian", "ShootCutMultiDownloader", "onSucced path:$path")
        // If this videoId has no entry, the map is left unchanged, but the completion check below
        // still runs.
        with(downloadTasks[previewInfo.videoId]) {
            this?.let {
                it.progress = 1.0f
                it.path = path
            }
        }
        var count: Int = 0
        val child = downloadTasks.entries
        val iterator = child.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value.progress >= 1) {
                count++
            }
        }

        // The merge starts only when every entry has reached 1, for example 3 of 3. Until then,
        // this finish only records its path.
        if (count >= downloadTasks.size) {
            TLog.loge("pailijian", "ShootCutMultiDownloader", "onSucced all count:$count")
            TaskManager.getInstance().clearListener()
            val pathList = ArrayList<String?>()
            // Paths follow previewList order, not map order, so the joined file keeps the preview
            // sequence. Videos without an entry are skipped.
            previewList.forEach {
                downloadTasks[it.videoId]?.let { downloadResult ->
                    pathList.add(downloadResult.path)
                }
            }

            EngineModule.initialize()
            // The output is named by the current time in milliseconds under the merge directory.
            val builder = MediaTasks.newJoinTask("${StoragePaths.getVideoMergeDir()}${System.currentTimeMillis()}.mp4")
            builder.append(*pathList.toTypedArray())
            val task = builder.toSingle()
            task.subscribe(MergeSuccessConsumer(this), MergeFailureConsumer(this))
        }
    }

    override fun onStart() {
    }

    override fun onProgress(progress: Float) {
        // The early return on an empty map prevents dividing by zero below.
        if (downloadTasks.isEmpty()) return
        downloadTasks[previewInfo.videoId]?.let {
            it.progress = progress
        }
        var totalProgress = 0.0f
        val entries = downloadTasks.entries
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next().value
            totalProgress += value.progress
        }
        // Entries at 1.0, 0.5 and 0.0 average 0.5, which the dialog shows as 50%.
        val realProgress = totalProgress / downloadTasks.size
        callback.onProgress(realProgress)
        if (dialog.isShowing) {
            val progressView = dialog.findViewById<View>(R.id.common_dialog_progress)
            (progressView as TextView).text = "${(realProgress * 100).toInt()}%"
        }
    }

    /**
     * Any error reports to the callback, shows a toast and closes the dialog. The other entries in
     * the map are left as they are.
     */
    override fun onError(code: Int, msg: String?) {
        TLog.loge("pailijian", "ShootCutMultiDownloader", "code:$code msg:$msg")
        callback.onFail(code, msg)
        ToastUtils.toastShow(context, "下载失败")
        dialog.dismiss()
    }
}
