package com.taobao.tixel.magicwand.common.upload.local

import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.IUploadService
import com.taobao.tixel.magicwand.common.upload.UploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.LocalUploadService.Companion.uploadCenterOf

/**
 * When called from another process, these methods run on binder threads, not the main thread.
 */
class UploadServiceBinder(private val service: LocalUploadService) : IUploadService.Stub() {

    override fun registerCallback(callback: UploadCallback) {
        uploadCenterOf(service).registerCallback(callback)
    }

    override fun unregisterCallback(callback: UploadCallback) {
        uploadCenterOf(service).unregisterCallback(callback)
    }

    /**
     * Each call looks up the service's UploadCenter, so the first call of any method creates it.
     */
    override fun startTask(task: UploadTask) {
        uploadCenterOf(service).addUploadTask(task)
    }

    override fun pauseTask(task: UploadTask) {
        Log.e(tagOf(this), "pauseTasks: ${task.mFilePath}")
        uploadCenterOf(service).pause(task)
    }

    override fun resumeTask(task: UploadTask) {
        uploadCenterOf(service).resume(task)
    }

    /**
     * The map is cast without a check; its keys and values are used as strings by recoverTasks.
     */
    override fun setBizMetaInfo(bizCode: String, map: MutableMap<Any?, Any?>?) {
        @Suppress("UNCHECKED_CAST")
        uploadCenterOf(service).recoverTasks(bizCode, map as MutableMap<String, String>)
    }

}
