/*
 * Declares the upload center contract: submitting tasks, registering global listeners for
 * single-task events and for per-group progress, and checking or pausing tasks chosen by a
 * key-value filter map.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.MainThread
import com.taobao.tixel.magicwand.common.upload.UploadTask

interface IUploadCenter {
    fun uploadTask(task: UploadTask)
    fun registerGlobalUploadCallback(callback: ISingleUploadTaskListener)
    fun unRegisterGlobalUploadCallback(callback: ISingleUploadTaskListener)
    fun registerGlobalMultiUploadCallback(callback: IUploadGroupCallback)
    fun unregisterGlobalMultiUploadCallback(callback: IUploadGroupCallback)
    fun checkUnfinishedTask(filterMap: Map<String, String>)
    fun pauseTasks(filterMap: Map<String, String>)

    /**
     * Receives the progress of an upload group, identified by its group id string.
     */
    interface IUploadGroupCallback {
        @MainThread
        fun onUploadProgressByGroup(group: String, progress: Int)

    }

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    interface ISingleUploadTaskListener {
        @MainThread
        fun onSuccess(task: UploadTask, result: UploadTaskResult) {
        }

        @MainThread
        fun onFailure(task: UploadTask, error: UploadTaskError) {
        }

        @MainThread
        fun onProgress(task: UploadTask, progress: Int) {
        }

        @MainThread
        fun onStart(task: UploadTask) {
        }

    }

}
