/*
 * Bridges the download library's listener to a DownloadFileTask and the coroutine suspended on the
 * download. Progress is scaled and forwarded to the task. An error or a finish posts its outcome
 * to the task first, then resumes the continuation with true.
 */
package com.taobao.tixel.gear.extern.download

import com.taobao.download.request.DownloadListener2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DownloadCallback constructor(private val continuation: Continuation<Boolean>, private val owner: DownloadFileTask, url: String, filePath: String): DownloadListener2 {

    override fun onFinish(finished: Boolean) {

    }

    override fun onDownloadProgress(progress: Int) {
        // The progress is divided by 100, so a progress of 50 is reported as 0.5.
        DownloadFileTask.postProgress(owner, progress / 100.0F)
    }

    override fun onDownloadError(id: String, code: Int, message: String) {
        DownloadFileTask.postError(owner, Throwable("code[$code] message[$message]"))
        continuation.resume(true)
    }

    override fun onDownloadFinish(id: String, filePath: String) {
        DownloadFileTask.postResult(owner, filePath)
        continuation.resume(true)
    }

}
