/*
 * Forwards each IUploadService call to the UploadImpl of the owning RemoteUploadService, fetched
 * through the companion every time; Kotlin's default lazy is synchronized, so concurrent binder
 * calls share one instance created on first use.
 */
package com.taobao.tixel.magicwand.common.upload.remote

import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.IUploadService
import com.taobao.tixel.magicwand.common.upload.UploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask

class UploadServiceBinder(private val service: RemoteUploadService) : IUploadService.Stub() {
    override fun uploadTask(task: UploadTask) {
        RemoteUploadService.uploadCenterOf(service).addUploadTask(task)
    }

    /**
     * Recovery always uses the reshoot biz code, and the client's map becomes the string match
     * entries that a task's meta info must all hold.
     */
    override fun checkUnfinishedTask(customMap: MutableMap<Any?, Any?>?) {
        RemoteUploadService.uploadCenterOf(service)
            .checkUnfinishedTasksAndRecover(UploadTask.BIZ_CODE_RESHOOT, customMap as MutableMap<String, String>)
    }

    fun resumeTask(task: UploadTask) {
        Log.e(tagOf(), "resumeTask: ${task.mFilePath}")
        RemoteUploadService.uploadCenterOf(service).d(task)
    }

    override fun unregisterCallback(callback: UploadCallback) {
        RemoteUploadService.uploadCenterOf(service).unregisterCallback(callback)
    }

    override fun pauseTasks(filterMap: MutableMap<Any?, Any?>?) {
        @Suppress("UNCHECKED_CAST")
        RemoteUploadService.uploadCenterOf(service).pauseTasks(filterMap as MutableMap<String, String>)
    }

    override fun registerCallback(callback: UploadCallback) {
        RemoteUploadService.uploadCenterOf(service).registerCallback(callback)
    }
}
