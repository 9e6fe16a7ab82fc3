/*
 * Wraps one reshoot UploadTask for a path and group, adds caller metadata and holds an optional
 * TaskListener. Starting it only registers it with TaskCallbackRouter.
 */
package com.taobao.tixel.magicwand.common.upload.local

import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import java.util.LinkedHashMap

class SingleUploadTask(
    val path: String,
    val groupId: String = "",
    private val metaMap: Map<String, String> = LinkedHashMap()) {

    /**
     * metaMap is added after createTask sets the groupId entry, so a metaMap key named groupId
     * overrides it.
     */
    private val uploadTask = UploadTask.createTask(path, groupId).apply {
        mMetaInfo.putAll(metaMap)
    }

    var listener: UploadListeners.TaskListener? = null

    fun getUploadTask(): UploadTask = uploadTask

    /**
     * Returns this for chaining and writes straight into the wrapped task's metadata.
     */
    fun putMetaInfo(key: String, value: String) = apply {
        uploadTask.mMetaInfo[key] = value
    }

    fun start() {
        BusinessLog.logd("SingleUploadTask", "start task[$uploadTask]")
        // Starting means handing this task to TaskCallbackRouter; this class does not upload the
        // file itself.
        TaskCallbackRouter.registerSingleTask(this)
    }

}
