/*
 * Checks a local video as a suspending task: validateParams requires the id, path and an existing
 * file, then run() hashes the file and sends an mtop request whose handlers receive the
 * continuation. Results pass through the overridable ensureResult hook.
 */
package com.taobao.tixel.pibusiness.precheck

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.pibusiness.common.utils.Md5Utils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class SyncCheckTask : BaseCheckTask() {
    private lateinit var mVideoFileId: String
    private lateinit var mVideoPath: String
    private suspend fun runCheck(): Boolean {
        return suspendCoroutine { continuation ->
            val videoMd5 = computeFileMd5(mVideoPath)
            // An empty MD5 fails the task and resumes at once, with true, without sending any
            // request.
            if (TextUtils.isEmpty(videoMd5)) {
                completeWithError(this, Throwable("file md5 fail"))
                continuation.resume(true)
            } else {
                val params = JSONObject().apply {
                    put("fileId", mVideoFileId)
                    put("bizLine", "qinpai")
                    put("mediaType", "VIDEO")
                    // The functions list is built from the file's MD5 and sent as a JSON string
                    // inside the params.
                    put("functions", JSONObject.toJSONString(CheckFunctionRegistry.createSimpleDuplicationFunctions(videoMd5)))
                }
                // This branch does not resume the continuation itself; it hands it to both
                // handlers, and the success handler also gets the request params.
                val requestTask = MtopApi.request(
                    "mtop.taobao.cp.aiprocess.api.execuate",
                    params,
                    SyncCheckSuccessHandler(params, continuation, this),
                    SyncCheckFailureHandler(continuation, this)
                )
                setTask(requestTask)
            }
        }
    }

    open fun ensureResult(result: JSONObject): JSONObject {
        return result
    }

    fun computeFileMd5(filePath: String?): String {
        return Md5Utils.fileMd5(filePath)
    }

    override suspend fun run() {
        runCheck()
    }

    override fun buildResultJson(result: JSONObject?): JSONObject? {
        return result?.let { ensureResult(it) }
    }

    override fun validateParams(params: JSONObject): Boolean {
        mVideoFileId = params.getString("videoFileId") ?: ""
        mVideoPath = params.getString("videoPath") ?: ""
        // The file must exist at validation because run() hashes it later.
        return !TextUtils.isEmpty(mVideoFileId) && !TextUtils.isEmpty(mVideoPath) && FileUtil2.isFileExist(mVideoPath)
    }

    companion object {
        fun completeWithResult(task: SyncCheckTask, result: JSONObject) {
            task.setResult(result)
        }

        fun completeWithError(task: SyncCheckTask, throwable: Throwable) {
            task.setThrowable(throwable)
        }
    }
}
