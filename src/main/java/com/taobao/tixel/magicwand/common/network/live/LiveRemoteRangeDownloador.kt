/*
 * Produces a local MP4 for a live recording. A direct MP4 URL is downloaded at once. Any other
 * URL, or any clip range, is sent as m3u8_url to a server conversion task, and the result is
 * downloaded afterwards. start checks the cache and the URL, marks the task as started, and then
 * either downloads or submits the task, with the response going to StartCallback. While the submit
 * is pending, an animator ramps the reported progress from 0 to 0.6 over five seconds. Classes
 * outside this one drive the follow-up query and the download through the internal members and the
 * companion functions.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.download.Downloader2
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pimarvel.download.BaseDownloadTask
import com.taobao.tixel.pimarvel.download.DownloadManagerWrapper
import com.taobao.tixel.pimarvel.download.TaskListener
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

class LiveRemoteRangeDownloador(
        private val id: String,
        private val url: String,
        private val startTime: Long = 0,
        private val duration: Long = 0
) : BaseDownloadTask() {
    private val FILE_NAME = "final.mp4"
    internal var MAX_RETRY_TIMES = 30
    internal var progress = 0f
    internal val pollIntervalMs = 2 * 1000L
    private val timeoutMs = 5 * 1000L
    internal var animator: ValueAnimator? = null
    internal var retryCount = 0

    // Gives the listeners outside this class access to the protected callback.
    internal val taskCallback get() = callback

    /**
     * The file sits at <download dir>/<id>/final.mp4, so tasks with the same id share one file;
     * for example, id abc gives abc/final.mp4.
     */
    override fun getFile(): File {
        return File(DownloadManagerWrapper.getInstance().downloadDir,
                id +  File.separator + FILE_NAME)
    }

    override fun start() {
        // A cached file finishes the task at once, without calling onStart and without any network
        // request.
        if (hasLocalFile()) {
            BusinessLog.loge("LiveRemoteRangeDownloador", "file has cached")
            callback?.onFinish(file.getAbsolutePath());
            return
        }
        if (TextUtils.isEmpty(url)) {
            BusinessLog.loge("LiveRemoteRangeDownloador", "url is null")
            callback?.onError(1, "url is invalid [$url]")
            return
        }
        // state 1 marks a task that has already been started
        if (state == 1) {
            BusinessLog.loge("LiveRemoteRangeDownloador", "repeat start")
            // A repeated start only sends onStart to the listener again; no second request is
            // made.
            onStart()
            return
        }
        onStart()

        // Only a URL that contains mp4 and has no clip range skips the server conversion. A
        // non-zero start time or duration forces a conversion task, even for an MP4 URL.
        if (url.contains("mp4")
                && startTime == 0L
                && duration == 0L) {
            BusinessLog.loge("LiveRemoteRangeDownloador", "direct download url [$url]")
            downloadFinalVideo(url)
            return
        }

        requestGenTask(StartCallback(this))
    }

    internal fun scheduleDownload(taskId: String) {
        // Runs the follow-up step for the task after timeoutMs, which is 5 seconds.
        ThreadUtils.postDelayed(2, TryRequestRunnable(this, taskId), timeoutMs)
    }

    internal fun downloadFinalVideo(videoUrl: String) {
        BusinessLog.loge("LiveRemoteRangeDownloador", "downloadFinalVideo begin url[$videoUrl]")
        val downloader2 = Downloader2()
        // The finished file or the error is handled by RangeDownloadCallback, which is given this
        // task.
        downloader2.downloadFile(videoUrl, getFile().getAbsolutePath(), RangeDownloadCallback(this))
    }

    @SuppressLint("CheckResult")
    private fun requestGenTask(onResult: (Boolean, String, String) -> Unit) {
        // The animation only reaches 0.6, which leaves the rest of the range for later steps.
        // progress also holds this target for getProgress.
        progress = 0.6f

        val animator = ValueAnimator.ofFloat(0f, progress)
        animator.duration = timeoutMs
        animator.addUpdateListener(
            AnimatorProgressListener(
                this
            )
        )
        animator.start()
        // Kept so that fail can cancel the animation.
        this.animator = animator

        BusinessLog.loge("LiveRemoteRangeDownloador", "requestGenTask begin")
        val obj = JSONObject()
        obj.put("m3u8_url", this.url)
        // Times are sent as strings. A zero start time or duration is left out.
        if (startTime > 0) {
            obj.put("start_time", "" + startTime)
        }
        if (duration > 0) {
            obj.put("duration", "" + duration)
        }
        // The body goes to GenTaskCallback and stream errors go to GenTaskErrorConsumer, and both
        // are given the same onResult.
        MtopRequest2<DefaultResponse>(obj, DefaultResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.cloudedit.m3u8tomp4.submit", "1.0")
                .prepare()
                .build()
                .toSingle()
                .map(StringDataMapper)
                .subscribe(GenTaskCallback(onResult), GenTaskErrorConsumer<Any>(onResult))
    }

    @SuppressLint("CheckResult")
    internal fun requestFinalUrl(taskId: String, onResult: (Int, String) -> Unit) {
        BusinessLog.loge("LiveRemoteRangeDownloador", "requestFinalUrl begin taskId[$taskId]")
        val obj = JSONObject()
        obj.put("task_id", taskId)
        // FinalUrlCallback parses the body into a status code and an MP4 URL. Errors go to
        // FinalUrlErrorConsumer with the same onResult.
        MtopRequest2<DefaultResponse>(obj, DefaultResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.cloudedit.m3u8tomp4.query", "1.0")
                .prepare()
                .build()
                .toSingle()
                .map(StringResponseMapper)
                .subscribe(FinalUrlCallback(onResult), FinalUrlErrorConsumer<Any>(onResult))
    }

    private fun onStart() {
        state = 1
        callback?.onStart();
    }

    /** Ends the task as failed: stops the progress animation and tells the listener. */
    internal fun fail(message: String) {
        // Cancelling first stops any further progress updates from reaching the listener after the
        // error.
        animator?.cancel()
        state = 3
        callback?.onError(1, message)
    }

    /**
     * Static wrappers for Java callers. updateProgress writes the task state, not the progress
     * value.
     */
    companion object {
        @JvmStatic
        fun updateProgress(downloader: LiveRemoteRangeDownloador, state: Int) {
            downloader.state = state
        }

        @JvmStatic
        fun getListener(downloader: LiveRemoteRangeDownloador): TaskListener? = downloader.taskCallback

        @JvmStatic
        fun getProgress(downloader: LiveRemoteRangeDownloador): Float = downloader.progress

        @JvmStatic
        fun requestFinalUrlFor(downloader: LiveRemoteRangeDownloador, taskId: String, onResult: (Int, String) -> Unit) {
            downloader.requestFinalUrl(taskId, onResult)
        }
    }
}
