/*
 * Runs up to three pre-checks for an upload as Gear background tasks and reports one combined
 * outcome. run() decides from the file id and cover URL which checks apply, stores the sum of
 * their bits in mTargetFlag and submits each task. Each listener, on success or failure, adds its
 * own bit to mCurrentResultFlag, merges any result map into mJsonResult and calls checkFinish().
 * Once the summed bits reach the target, checkFinish() hands the merged JSON to the callback, or a
 * failure if nothing was merged. Every method first defers to the companion's ipChange when it is
 * set.
 */
package com.taobao.tixel.magicwand.business.precheck

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.gear.core.Gear
import com.taobao.tixel.gear.core.Task
import com.taobao.tixel.gear.core.TaskConfigBuilder
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.util.Md5Util

/**
 * 预检查任务，由3个子任务组成
 * 1、封面图的预检查，是异步方式
 * 2、视频的预检查，是异步方式
 * 3、视频的预检查，是同步方式
 */
class PreCheckTask(fileId: String?, videoPath: String?, coverUrl: String?, callback: IPreCheckCallback) {
    /**
     * Null inputs become empty strings, so the emptiness tests in run() treat null and "" alike;
     * mVideoPath is only passed on as a task parameter.
     */
    private var mVideoFileId: String = fileId ?: ""
    private var mVideoPath: String = videoPath ?: ""
    private var mCoverUrl: String = coverUrl ?: ""
    private var mCallback: IPreCheckCallback = callback
    /**
     * Running sum of the bits of finished checks, whether they succeeded or failed; compared with
     * mTargetFlag in checkFinish().
     */
    private var mCurrentResultFlag = 0
    private var mTargetFlag = 0
    /**
     * Handles returned by Gear.submit, kept so cancel() can stop them; entries are never removed.
     */
    private val mDoingTasks = ArrayList<Int>()
    /**
     * Accumulates the key/value pairs of every successful check; a later check's key overwrites an
     * earlier check's same key.
     */
    private var mJsonResult = JSONObject()
    /**
     * Last non-null failure seen; it is reported only when no check added any data.
     */
    private var mException: Throwable? = null

    /**
     * Receives the combined outcome from checkFinish(), either the merged JSON or a failure.
     */
    interface IPreCheckCallback {
        fun onSuccess(json: JSONObject)
        fun onFail(e: Throwable)
    }

    fun run() {
        // When ipChange is set, the call goes to its ipc$dispatch with this method's key and the
        // body below is skipped; every method and listener here follows the same pattern.
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("5c510192", arrayOf(this))
            return
        }
        var flag = 0
        // The target is the sum of the bits of the checks that will run. The file id alone starts
        // both video checks; the cover URL widens the target when it is present as well.
        if (!TextUtils.isEmpty(mVideoFileId) && !TextUtils.isEmpty(mCoverUrl)) {
            flag = TOTAL_CHECK_ALL
        } else if (!TextUtils.isEmpty(mVideoFileId)) {
            flag = CHECK_ONLY_VIDEO
        } else if (!TextUtils.isEmpty(mCoverUrl)) {
            flag = CHECK_ONLY_IMAGE
        } else {
            // With neither a file id nor a cover URL, no task starts and the callback is never
            // invoked.
            return
        }
        // Set before submitting so that every listener compares against the final target; with a
        // target of zero, the first finished check would already satisfy checkFinish().
        mTargetFlag = flag
        // Listeners may complete in any order; their bits are summed, so the start order does not
        // change when the target is reached.
        if (!TextUtils.isEmpty(mVideoFileId)) {
            startVideoSyncTask()
        }
        if (!TextUtils.isEmpty(mVideoFileId)) {
            startVideoAsyncTask()
        }
        if (!TextUtils.isEmpty(mCoverUrl)) {
            startImageTask()
        }
    }

    fun cancel() {
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("707fe601", arrayOf(this))
            return
        }
        // Cancels every task submitted so far; neither flag nor the merged result is touched here.
        for (task in mDoingTasks) {
            Gear.cancel(task)
        }
    }

    private fun startImageTask() {
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("17850cc5", arrayOf(this))
            return
        }
        // The image check gets a derived id, "qinpai_" plus the MD5 of the cover URL, so the same
        // cover URL always yields the same id.
        val taskConfig = TaskConfigBuilder()
                .name("asyncCheckTask")
                .runInMainThread(false)
                .params("videoFileId", "qinpai_" + Md5Util.getTextMd5(mCoverUrl))
                .params("coverUrl", mCoverUrl)
                .params("mediaType", "IMAGE")
                .build()
        val task = Gear.submit(taskConfig, object : TaskListener<JSONObject> {
            override fun onTaskFailed(task: Task<JSONObject>, throwable: Throwable?) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("ae217a9", arrayOf(this, task, throwable))
                    return
                }
                Log.i(TAG, "ImageTask onTaskFailed " + throwable?.message)
                // A null throwable keeps any earlier failure; a non-null one replaces it.
                mException = throwable ?: mException
                // A failure still counts as finished, so one failing check cannot stall the
                // combined callback.
                mCurrentResultFlag += CHECK_ONLY_IMAGE
                checkFinish()
            }

            override fun onTaskSucceed(task: Task<JSONObject>) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("7d9489af", arrayOf(this, task))
                    return
                }
                // Serializes the whole task object, used only for the log line.
                val json = JSONObject.toJSONString(task)
                Log.i(TAG, "ImageTask onTaskSucceed $json")
                mCurrentResultFlag += CHECK_ONLY_IMAGE
                mJsonResult.fluentPutAll(task.result as MutableMap<String, Any>)
                checkFinish()
            }
        })
        // The handle is recorded after submit returns, for use by cancel().
        mDoingTasks.add(task)
    }

    private fun startVideoAsyncTask() {
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("a205016f", arrayOf(this))
            return
        }
        val taskConfig = TaskConfigBuilder()
                .name("asyncCheckTask")
                .runInMainThread(false)
                .params("videoFileId", mVideoFileId)
                .params("videoPath", mVideoPath)
                .params("coverUrl", mCoverUrl)
                .params("mediaType", "VIDEO")
                .build()
        val task = Gear.submit(taskConfig, object : TaskListener<JSONObject> {
            override fun onTaskFailed(task: Task<JSONObject>, throwable: Throwable?) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("ae217a9", arrayOf(this, task, throwable))
                    return
                }
                Log.i(TAG, "VideoAsyncTask onTaskFailed " + throwable?.message)
                mException = throwable ?: mException
                mCurrentResultFlag += CHECK_VIDEO_ASYNC
                checkFinish()
            }

            override fun onTaskSucceed(task: Task<JSONObject>) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("7d9489af", arrayOf(this, task))
                    return
                }
                val json = JSONObject.toJSONString(task)
                Log.i(TAG, "VideoAsyncTask onTaskSucceed $json")
                mCurrentResultFlag += CHECK_VIDEO_ASYNC
                // Unlike the other two listeners, this one merges only a non-null result, so a
                // success without a result still counts toward the target without adding keys.
                if (task.result != null) {
                    mJsonResult.fluentPutAll(task.result as MutableMap<String, Any>)
                }
                checkFinish()
            }
        })
        mDoingTasks.add(task)
    }

    private fun startVideoSyncTask() {
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("e6a53720", arrayOf(this))
            return
        }
        // No mediaType parameter is passed here, unlike the two asyncCheckTask submissions.
        val taskConfig = TaskConfigBuilder()
                .name("syncCheckTask")
                .runInMainThread(false)
                .params("videoFileId", mVideoFileId)
                .params("videoPath", mVideoPath)
                .params("coverUrl", mCoverUrl)
                .build()
        val task = Gear.submit(taskConfig, object : TaskListener<JSONObject> {
            override fun onTaskFailed(task: Task<JSONObject>, throwable: Throwable?) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("ae217a9", arrayOf(this, task, throwable))
                    return
                }
                Log.i(TAG, "VideoSyncTask onTaskFailed " + throwable?.message)
                mException = throwable ?: mException
                mCurrentResultFlag += CHECK_VIDEO_SYNC
                checkFinish()
            }

            override fun onTaskSucceed(task: Task<JSONObject>) {
                if (ipChange != null && ipChange is IpChange) {
                    ipChange!!.`ipc$dispatch`("7d9489af", arrayOf(this, task))
                    return
                }
                val json = JSONObject.toJSONString(task)
                Log.i(TAG, "VideoSyncTask onTaskSucceed $json")
                mCurrentResultFlag += CHECK_VIDEO_SYNC
                mJsonResult.fluentPutAll(task.result as MutableMap<String, Any>)
                checkFinish()
            }
        })
        mDoingTasks.add(task)
    }

    /**
     * Called after every finished check and does nothing until the summed bits reach the target.
     * Example: with both inputs the target is 7; after the sync (4) and async video (2) checks the
     * sum is 6 and nothing happens, and the image check's 1 brings it to 7 and triggers the
     * callback.
     */
    private fun checkFinish() {
        if (ipChange != null && ipChange is IpChange) {
            ipChange!!.`ipc$dispatch`("8c51a6c2", arrayOf(this))
            return
        }
        if (mCurrentResultFlag >= mTargetFlag) {
            // Any merged data means success, even if other checks failed and mException is set.
            if (mJsonResult.size > 0) {
                mCallback.onSuccess(mJsonResult)
            } else if (mException != null) {
                mCallback.onFail(mException!!)
            } else {
                // Reached when the checks added no keys and none reported a non-null throwable.
                mCallback.onFail(Throwable("check fail"))
            }
        }
    }

    companion object {
        /**
         * Shared by all instances; when non-null, every method forwards its call instead of
         * running its own body.
         */
        @JvmField
        @Volatile
        @Transient
        var ipChange: IpChange? = null

        //mTargetFlag
        const val CHECK_ONLY_IMAGE = 0x01
        /**
         * 0x06 is CHECK_VIDEO_ASYNC plus CHECK_VIDEO_SYNC (2 + 4), and 0x07 adds the image bit 1;
         * each target equals the sum of the bits its listeners add.
         */
        const val CHECK_ONLY_VIDEO = 0x06
        const val TOTAL_CHECK_ALL = 0x07

        //mCurrentResultFlag
        const val CHECK_IMAGE_ASYNC = 0x01
        /**
         * Each check owns a distinct bit, so the sum of finished checks never counts one check
         * twice while each adds only once.
         */
        const val CHECK_VIDEO_ASYNC = 0x02
        const val CHECK_VIDEO_SYNC = 0x04

        const val TAG = "PreCheckerTask"
    }
}
