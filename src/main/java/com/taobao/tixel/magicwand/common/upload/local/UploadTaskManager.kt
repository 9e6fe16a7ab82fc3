/*
 * Routes upload results back to per-task listeners. upload() stores each SingleUploadTask under
 * its file path, and each MultiUpLoadTask under its group id, before handing the task to
 * UploadCenter. When the object is first accessed, it registers itself as UploadCenter's global
 * callback. Each callback looks up the matching record and forwards the event to its mListener.
 * Single records are removed after a success that reached a listener, or after any failure; group
 * records stay until clear(). Because keys are file paths, a second task for the same path
 * replaces the first one's record.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.MainThread

import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.IUploadCenter.ISingleUploadTaskListener
import com.taobao.tixel.magicwand.common.upload.local.IUploadCenter.IUploadGroupCallback

import java.util.concurrent.ConcurrentHashMap

object UploadTaskManager : ISingleUploadTaskListener, IUploadGroupCallback {
    private val singleTaskRecords = ConcurrentHashMap<String, SingleUploadTask>()
    private val multiTaskRecords = ConcurrentHashMap<String, MultiUpLoadTask>()

    init {
        UploadCenter.registerGlobalUploadCallback(this)
    }

    @MainThread
    override fun onStart(task: UploadTask) {
        super.onStart(task)
    }

    fun upload(singleTask: SingleUploadTask) {
        singleTaskRecords[singleTask.task.mFilePath] = singleTask
        UploadCenter.uploadTask(singleTask.task)
    }

    fun upload(multiTask: MultiUpLoadTask) {
        // The group is recorded before its parts are uploaded, so group progress reported while
        // they start can already find it.
        multiTaskRecords[multiTask.groupId] = multiTask
        multiTask.taskList.forEach {
            upload(it)
        }
    }

    fun clear() {
        singleTaskRecords.clear()
        multiTaskRecords.clear()
    }

    private fun removeSingleListener(filePath: String) {
        singleTaskRecords.remove(filePath)
    }

    override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
        val recordTask = singleTaskRecords[task.mFilePath]
        // The record is only dropped once a listener has been notified
        recordTask?.mListener?.let {
            it.onSuccess(task, result)
            removeSingleListener(task.mFilePath)
        }
    }

    override fun onFailure(task: UploadTask, error: UploadTaskError) {
        val recordTask = singleTaskRecords[task.mFilePath]
        recordTask?.mListener?.onFailure(task, error)
        removeSingleListener(task.mFilePath)
    }

    override fun onProgress(task: UploadTask, progress: Int) {
        val recordTask = singleTaskRecords[task.mFilePath]
        recordTask?.mListener?.onProgress(task, progress)
    }

    override fun onUploadProgressByGroup(group: String, progress: Int) {
        val recordTask = multiTaskRecords[group]
        recordTask?.mListener?.onUploadProgressByGroup(group, progress)
    }
}
