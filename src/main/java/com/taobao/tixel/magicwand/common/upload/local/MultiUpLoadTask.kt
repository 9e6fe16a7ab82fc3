/*
 * Groups single-file uploads under one group id and shared metadata, holds an optional group
 * progress listener, and hands the whole batch to UploadTaskManager when start is called.
 */
package com.taobao.tixel.magicwand.common.upload.local

import java.util.concurrent.CopyOnWriteArrayList

class MultiUpLoadTask(
        val groupId: String = "", private val metaMap: Map<String, String> = mutableMapOf()) {
    /**
     * Copy-on-write, so the list can be iterated while other threads append tasks.
     */
    val taskList: CopyOnWriteArrayList<SingleUploadTask> = CopyOnWriteArrayList()
    var mListener: IUploadCenter.IUploadGroupCallback? = null
    fun appendPath(path: String): MultiUpLoadTask {
        taskList.add(SingleUploadTask(path, groupId, metaMap))
        return this
    }

    fun appendTask(singleUploadTask: SingleUploadTask) {
        taskList.add(singleUploadTask)
    }

    fun setListener(listener: IUploadCenter.IUploadGroupCallback): MultiUpLoadTask {
        mListener = listener
        return this
    }

    fun start() {
        UploadTaskManager.upload(this)
    }
}
