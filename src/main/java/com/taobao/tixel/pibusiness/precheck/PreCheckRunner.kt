/*
 * Splits a pre-check into up to three scheduled subtasks and joins them by score: run() sets the
 * expected sum and schedules the tasks, each listener adds its bit and merges results, and
 * onSubtaskDone reports through Callback once the sum is reached; subTaskIds lets cancel() stop
 * them.
 */
package com.taobao.tixel.pibusiness.precheck

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.Md5Hasher

class PreCheckRunner (internal val mTaskId: String?, videoFileId: String?, videoPath: String?, coverUrl: String?,
                      private val callback: Callback) {
    /**
     * Last non-null error from any listener; only used when no subtask produced results.
     */
    internal var mException: Throwable? = null
    private val mVideoFileId = videoFileId ?: ""
    private val mVideoPath = videoPath ?: ""
    private val mCoverUrl = coverUrl ?: ""
    private var expectedScore = 0
    internal var score = 0
    private val subTaskIds = ArrayList<Int>()
    internal val results = JSONObject()

    interface Callback {
        fun onSuccess(result: JSONObject)
        fun onFail(throwable: Throwable)
    }

    companion object {

    }


    fun onSubtaskDone() {
        finishIfComplete()
    }

    private fun finishIfComplete() {
        // Distinct bits mean the target is met only once every scheduled subtask has reported
        // once: with both ids, sync (4) plus image (1) give 5 < 7, and async video's 2 makes 7.
        if (score >= expectedScore) {
            // Any merged result counts as success even if another subtask failed; only an empty
            // results map reports failure, with the stored error or a generic one.
            if (results.size > 0) {
                callback.onSuccess(results)
            } else {
                if (mException != null) {
                    callback.onFail(mException!!)
                } else {
                    callback.onFail(Throwable("check fail"))
                }
            }
        }
    }

    private fun startSyncCheck() {
        val params = TaskBuilder()
                .setName("syncCheckTask")
                .setRunInMainThread(false)
                .putParam("videoFileId", mVideoFileId)
                .putParam("videoPath", mVideoPath)
                .putParam("coverUrl", mCoverUrl)
                .build()
        val subId = GearManager.schedule(params, SyncVideoListener(this))
        subTaskIds.add(subId)


    }

    private fun startAsyncImageCheck() {
        val params = TaskBuilder()
                .setName("asyncCheckTask")
                .setRunInMainThread(false)
                .putParam("videoFileId", "qinpai_${Md5Hasher.md5Hex(mCoverUrl)}")
                .putParam("coverUrl", mCoverUrl)
                .putParam("mediaType", "IMAGE")
                .build()
        val subId = GearManager.schedule(params, ImageTaskListener(this))
        subTaskIds.add(subId)


    }

    private fun startAsyncVideoCheck() {
        val params = TaskBuilder()
                .setName("asyncCheckTask")
                .setRunInMainThread(false)
                .putParam("videoFileId", mVideoFileId)
                .putParam("videoPath", mVideoPath)
                .putParam("coverUrl", mCoverUrl)
                .putParam("mediaType", "VIDEO")
                .build()
        val subId = GearManager.schedule(params, AsyncVideoListener(this))
        subTaskIds.add(subId)
    }

    fun cancel() {
        subTaskIds?.let {
            for (id in it) {
                GearManager.cancel(id)
            }
        }
    }

    fun run() {
        // Sub-tasks add their bit to the score (image 1, async video 2, sync video 4)
        expectedScore = run {
            // Both values: all three subtasks, 4+2+1 = 7; video id only: both video checks, 6;
            // cover only: the image check, 1, matching exactly the tasks scheduled below.
            if (!TextUtils.isEmpty(mVideoFileId) && !TextUtils.isEmpty(mCoverUrl)) {
                7
            } else if (!TextUtils.isEmpty(mVideoFileId)) {
                6
            } else {
                if (TextUtils.isEmpty(mCoverUrl)) {
                    // This return leaves run() itself, not the lambda, so with neither value
                    // nothing is scheduled and the callback is never called.
                    return
                }
                1
            }
        }


        if (!TextUtils.isEmpty(mVideoFileId)) {
            startSyncCheck()
        }

        if (!TextUtils.isEmpty(mVideoFileId)) {
            startAsyncVideoCheck()
        }
        if (!TextUtils.isEmpty(mCoverUrl) ) {
            startAsyncImageCheck()
        }
    }
}
