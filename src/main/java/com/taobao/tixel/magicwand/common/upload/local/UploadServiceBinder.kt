/*
 * Implements the IUploadService stub by forwarding each call to the UploadImpl of the owning
 * LocalUploadService. The UploadImpl is looked up through uploadCenterOf on every call, so the
 * first call creates it.
 */
package com.taobao.tixel.magicwand.common.upload.local

import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.IUploadService
import com.taobao.tixel.magicwand.common.upload.UploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.LocalUploadService.Companion.uploadCenterOf

class UploadServiceBinder(private val service: LocalUploadService) : IUploadService.Stub() {

    override fun registerCallback(callback: UploadCallback) {
        uploadCenterOf(service).registerCallback(callback)
    }

    override fun unregisterCallback(callback: UploadCallback) {
        uploadCenterOf(service).unregisterCallback(callback)
    }

    override fun uploadTask(task: UploadTask) {
        uploadCenterOf(service).addUploadTask(task)
    }

    /**
     * filterMap arrives untyped from the stub. It is logged at error level and cast without a
     * check to a String map before pausing.
     */
    override fun pauseTasks(filterMap: MutableMap<Any?, Any?>?) {
        Log.e(tagOf(this), "pauseTasks: $filterMap")
        @Suppress("UNCHECKED_CAST")
        uploadCenterOf(service).pauseTasks(filterMap as MutableMap<String, String>)
    }

    /**
     * Not declared by the stub interface, so only callers holding this class directly can reach
     * it.
     */
    fun resumeTask(task: UploadTask) {
        uploadCenterOf(service).d(task)
    }

    /**
     * The map is cast without a check; its keys and values are used as strings by
     * checkUnfinishedTasksAndRecover.
     */
    override fun checkUnfinishedTask(map: MutableMap<Any?, Any?>?) {
        // Recovery is always requested for the reshoot business code, whatever map the caller
        // sends.
        @Suppress("UNCHECKED_CAST")
        uploadCenterOf(service).checkUnfinishedTasksAndRecover(UploadTask.BIZ_CODE_RESHOOT, map as MutableMap<String, String>)
    }

}
