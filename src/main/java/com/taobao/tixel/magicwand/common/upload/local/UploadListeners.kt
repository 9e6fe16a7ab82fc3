/*
 * Declares registration for two callback kinds. TaskListener reports per-task start, failure,
 * success and progress, and ProgressListener reports overall batch progress keyed by business
 * code. Every callback is marked to run on the main thread. TaskListener methods have empty
 * defaults, so implementers override only the events they need, while onBizProgress must be
 * implemented.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.MainThread
import com.taobao.tixel.magicwand.common.upload.UploadTask

interface UploadListeners {

    fun registerTaskListener(callback: TaskListener)

    fun registerProgressListener(callback: ProgressListener)

    fun unregisterTaskListener(callback: TaskListener)

    fun unregisterProgressListener(callback: ProgressListener)

    /**
     * 批量任务整体进度回调
     */
    interface ProgressListener {

        /**
         * 批量任务进度
         */
        @MainThread
        fun onBizProgress(bizCode: String, progress: Int)

    }

    /**
     * 单个上传任务的回调
     */
    interface TaskListener {

        /**
         * 开始回调
         */
        @MainThread
        fun onStart(task: UploadTask) { }

        /**
         * 失败回调
         */
        @MainThread
        fun onFailure(task: UploadTask, error: UploadTaskError) { }

        /**
         * 成功回调
         */
        @MainThread
        fun onSuccess(task: UploadTask, result: UploadTaskResult) { }

        /**
         * 进度回调
         */
        @MainThread
        fun onProgress(task: UploadTask, progress: Int) { }

    }

}
