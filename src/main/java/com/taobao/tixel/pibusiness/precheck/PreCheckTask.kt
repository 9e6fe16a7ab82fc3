/*
 * Runs the pre-check as a suspending task: validateParams stores the inputs, run() suspends while
 * a PreCheckRunner works, and PreCheckCallback stores the result or error and resumes it. Results
 * pass through the overridable ensureResult hook.
 */
package com.taobao.tixel.pibusiness.precheck

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import kotlin.coroutines.suspendCoroutine

open class PreCheckTask : Task2<JSONObject>() {
    private var mStartTime: Long = 0
    /**
     * These lateinit fields are set only by validateParams; runCheck reads them, so validateParams
     * must come first or the access throws.
     */
    private lateinit var mVideoFileId: String
    private lateinit var mVideoPath: String
    private lateinit var mCoverUrl: String
    private lateinit var mTaskId: String
    lateinit var mCheckTask:PreCheckRunner

    open fun ensureResult(result: JSONObject): JSONObject {

        return result
    }

    override suspend fun run() {
        runCheck()
    }

    override fun buildResultJson(result: JSONObject?): JSONObject? {
        return result?.let { ensureResult(it) }
    }

    override fun cancel() {
        super.cancel()
        // mCheckTask is assigned only once runCheck starts, so a cancel before that would throw
        // without this check.
        if (this::mCheckTask.isInitialized) {
            mCheckTask.cancel()
        }
    }

    private suspend fun runCheck(): Boolean {

        return suspendCoroutine { continuation ->
            mStartTime = System.currentTimeMillis()
            val task = PreCheckRunner(mTaskId, mVideoFileId, mVideoPath, mCoverUrl, PreCheckCallback(continuation, this))
            mCheckTask = task
            task.run()
        }
    }

    override fun validateParams(params: JSONObject): Boolean {
        mVideoFileId = params.getString("videoFileId") ?: ""
        mVideoPath = params.getString("videoPath") ?: ""
        mCoverUrl = params.getString("coverUrl")?: ""
        mTaskId = params.getString("taskId")?: ""
        // Accepts a video id plus path, or any cover URL: id "a" with no path passes only if a
        // cover is given.
        return (!TextUtils.isEmpty(mVideoFileId) && !TextUtils.isEmpty(mVideoPath)) || !TextUtils.isEmpty(mCoverUrl)
    }

    override fun serialize(params: JSONObject?): String {
        // Null values become the text null: videoFileId "v1" with no path or cover gives
        // "v1_nullnull".
        return "${params?.getString("videoFileId")}_${params?.getString("videoPath")?.hashCode().toString()}${params?.getString("coverUrl")?.hashCode().toString()}"
    }

    companion object {
        fun getStartTime(task: PreCheckTask): Long {
            return task.mStartTime
        }

        fun completeWithResult(task: PreCheckTask, result: JSONObject) {
            task.setResult(result)
        }

        fun completeWithError(task: PreCheckTask, throwable: Throwable) {
            task.setThrowable(throwable)
        }
    }
}
