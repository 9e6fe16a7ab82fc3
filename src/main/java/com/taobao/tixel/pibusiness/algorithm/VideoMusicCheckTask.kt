/*
 * Identifies music in a video: it downloads the video when no local path is given, extracts an
 * opening audio segment, Base64-encodes it and posts it to an AI-process endpoint for song
 * recognition, keeping the parsed response as the task result. run() calls the three steps in
 * order, and suspendCoroutine turns each step's callback into a suspending call. The steps share
 * state through the private path fields and the inherited throwable, and a step that sets
 * throwable stops run() before the next one. validateParams fills the fields the steps read, so it
 * has to come before run().
 */
package com.taobao.tixel.pibusiness.algorithm

import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractParam
import com.taobao.tixel.pibusiness.common.taoaudio.extract.ExtractCallback
import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractor
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import mtopsdk.mtop.domain.MethodEnum

class VideoMusicCheckTask : Task2<JSONObject>() {

    /**
     * Request fields are copied from params by validateParams, and each keeps its empty default
     * when its key is absent.
     */
    private var bizLine: String = ""
    private var videoId: String = ""
    private var videoUrl: String? = ""
    /**
     * An empty value makes run() download from videoUrl and store the downloaded file's path here.
     */
    private var videoPath: String = ""
    private var httpRedirects: String? = ""

    /**
     * Holds the path of the first extracted audio file, which extractAudio fills and submitAlgo
     * reads.
     */
    private var audioPath: String = ""

    companion object {
        /**
         * Returns a builder named for this task, and isMainThread sets whether the task runs on
         * the main thread.
         */
        fun createTask(isMainThread: Boolean): TaskBuilder? {
            return TaskBuilder()
                .setName("videoMusicCheckTask")
                .setRunInMainThread(isMainThread)
        }
    }

    /**
     * Only keys that are present are copied, so a missing key leaves a field as it was; the params
     * pass when bizLine is set and either a local path or a URL is.
     */
    override fun validateParams(params: JSONObject): Boolean {
        params.getString("bizLine")?.let { bizLine = it }
        params.getString("videoId")?.let { videoId = it }
        params.getString("videoUrl")?.let { videoUrl = it }
        params.getString("videoPath")?.let { videoPath = it }
        params.getString("httpRedirects")?.let { httpRedirects = it }

        return !TextUtils.isEmpty(bizLine) && (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(
            videoUrl
        ))
    }

    /**
     * Passes the recognition response through unchanged as the task's result JSON.
     */
    override fun buildResultJson(resultData: JSONObject?): JSONObject? {
        return resultData
    }

    override suspend fun run() {
        // Downloads only when no local file was given; after validation, videoUrl is non-empty in
        // that case.
        if (TextUtils.isEmpty(videoPath)) {
            downloadVideo()
            if (throwable != null) {
                return
            }
        }
        extractAudio()
        if (throwable != null) {
            return
        }
        submitAlgo()
    }

    /**
     * Schedules a download task and suspends until one of its listener callbacks resumes the
     * continuation; the resumed Boolean is always true, and failure travels through setThrowable.
     */
    private suspend fun downloadVideo() = suspendCoroutine<Boolean> { continuation ->
        TLog.loge("VideoMusicCheckTask", "downloadVideo onTaskBegin")
        val request = DownloadFileTask.createTask(true)
            .putParam("httpRedirects", httpRedirects ?: "0")
            .putParam("url", videoUrl!!)
            .build()
        GearManager.schedule(
            request,
            object : TaskListener<String> {
                override fun onFailure(task: Task2<String>, throwable: Throwable?) {
                    TLog.loge("VideoMusicCheckTask", "downloadVideo onTaskFailed", throwable)
                    setThrowable(throwable ?: Throwable("download fail"))
                    continuation.resume(true)
                }

                override fun onSuccess(task: Task2<String>) {
                    TLog.loge("VideoMusicCheckTask", "downloadVideo onTaskSucceed")
                    // A null result leaves videoPath empty, and the check that follows turns that
                    // into an error.
                    task.getResult()?.let {
                        videoPath = it
                    }
                    if (TextUtils.isEmpty(videoPath)) {
                        setThrowable(Throwable("download fail, result is empty"))
                    }
                    continuation.resume(true)
                }

            })
    }

    /**
     * Asks the extractor for the span from 0 to 6 * 1000 * 1000 and suspends until its callback
     * reports back; only the first returned file is used.
     */
    private suspend fun extractAudio() = suspendCoroutine<Boolean> { continuation ->
        TLog.loge("VideoMusicCheckTask", "extraAAC onTaskBegin")
        AudioExtractor().extract(videoPath, 0, 6 * 1000 * 1000,
            object : ExtractCallback {

                override fun onSuccess(param: AudioExtractParam?, files: List<File>?) {
                    files?.firstOrNull()?.let {
                        audioPath = it.absolutePath
                    }
                    // A null or empty file list leaves audioPath empty, which counts as a failure.
                    if (TextUtils.isEmpty(audioPath)) {
                        setThrowable(Throwable("extract audio fail, result is empty"))
                    }
                    continuation.resume(true)
                }

                override fun onFail() {
                    setThrowable(Throwable("extract audio fail"))
                    continuation.resume(true)
                }
            })
    }

    /**
     * Builds the request body and posts it: functions holds one sync_song_recognize entry whose
     * extraInput carries the audio as Base64, and the array is put in the body as a JSON string,
     * not as a nested array.
     */
    private suspend fun submitAlgo() = suspendCoroutine<Boolean> { continuation ->
        GearLog.logd(
            "VideoMusicCheckTask",
            "submitAlgo begin"
        )
        val body = JSONObject()
        // Reading the audio file can throw, so building the body is guarded; on failure the
        // coroutine resumes at once and no request is sent.
        try {
            val functions = JSONArray()
            val function = JSONObject()
            function.put("code", "sync_song_recognize")
            val extraInput = JSONObject()
            // The whole audio file is read into memory, and Base64.DEFAULT wraps the encoded text
            // with line breaks.
            val base64 = Base64.encodeToString(File(audioPath).readBytes(), Base64.DEFAULT)
            extraInput.put("encodedAudioSegment", base64)
            function.put("extraInput", extraInput)
            functions.add(function)
            body.put("functions", functions.toJSONString())
            // fileId is sent only when a videoId was supplied.
            if (!TextUtils.isEmpty(videoId)) {
                body.put("fileId", videoId)
            }
            body.put("mediaType", "video")
            body.put("bizLine", bizLine)
        } catch (e: Throwable) {
            setThrowable(e)
            continuation.resume(true)
            return@suspendCoroutine
        }
        MtopApi.request(
            "mtop.taobao.cp.aiprocess.api.execuate",
            body,
            { data ->
                try {
                    GearLog.logd(
                        "VideoMusicCheckTask",
                        "submitAlgo response data:${data}"
                    )
                    // A response that fails to parse sets throwable instead of a result, and
                    // either way the continuation resumes exactly once.
                    val json = JSON.parseObject(data)
                    setResult(json)
                } catch (e: Throwable) {
                    setThrowable(e)
                }
                continuation.resume(true)
            },
            { throwable ->
                GearLog.loge(
                    "AsyncAlgoTask",
                    "submitAlgo response error:${throwable?.message}"
                )
                // A null throwable from the error callback is replaced with a generic one, so the
                // task still records a failure.
                if (throwable != null) {
                    setThrowable(throwable)
                } else {
                    setThrowable(Throwable("submitAlgo fail"))
                }
                continuation.resume(true)
            },
            method = MethodEnum.POST,
        )
    }
}
