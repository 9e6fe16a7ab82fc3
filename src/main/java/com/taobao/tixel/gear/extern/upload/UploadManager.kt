/*
 * Acts as the single entry point that starts or resumes uploads through one shared uploader,
 * passing it a Handler on the main looper. init must run first so PendingUploadLoader can fill
 * taskMap with restored tasks. upload then prefers a restored task, then a paused entity with the
 * same key, and otherwise starts fresh.
 */
package com.taobao.tixel.gear.extern.upload

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

object UploadManager {

    private val handler = Handler(Looper.getMainLooper())

    internal val uploader: com.brinoro.core.i = com.brinoro.core.n.bMc()

    private val entityMap = ConcurrentHashMap<String, UploadEntity>()
    internal val taskMap = ConcurrentHashMap<String, com.brinoro.core.a>()

    fun removeEntity(entity: UploadEntity) {
        uploader.d(entity)
    }

    fun upload(entity: UploadEntity, listener: com.brinoro.core.d) {
        val key = "${entity.mBizType}_${entity.mFilePath}"
        val uploadListener = UploadStatusListener(listener, entity)
        var task = taskMap[key]
        if (task != null) {
            taskMap.remove(key)
            entityMap[key] = entity
            uploader.a(task, uploadListener, handler)
        } else {
            val existing = entityMap[key]
            // A paused entry is passed to uploader.c as is. The new entity and its listener are
            // neither stored nor attached in this branch.
            if (existing != null && existing.uploadStatus == PausedStatus.PAUSED) {
                uploader.c(existing)
            } else {
                entityMap[key] = entity
                uploader.a(entity, uploadListener, handler)
            }
        }
    }

    fun init() {
        uploader.a("", PendingUploadLoader, handler)
    }

}
