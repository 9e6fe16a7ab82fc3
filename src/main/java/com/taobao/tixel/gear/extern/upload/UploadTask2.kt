/*
 * Runs one file upload as a suspending Task2. validateParams must succeed first: it fills the
 * lateinit bizType and filePath that run and map read, and on bad input it sets a throwable and
 * returns false. run builds an UploadEntity and hands it to UploadManager along with an
 * UploadFileListener that holds the continuation, so the coroutine waits until that listener
 * resumes it. cancel removes the entity from the uploader.
 */
package com.taobao.tixel.gear.extern.upload

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.Md5Util
import java.io.File
import kotlin.coroutines.suspendCoroutine

/**
 * The upload result type is com.brinoro.core.e; the static helpers below set progress, result or
 * throwable from outside.
 */
class UploadTask2 : Task2<com.brinoro.core.e>() {

    companion object {

        fun newTask(isRunInMainThread: Boolean = false) =
            TaskBuilder().setName("uploadFile")
                .setRunInMainThread(isRunInMainThread)

        @JvmStatic
        fun reportProgress(task: UploadTask2, progress: Float) {
            task.notifyProgress(progress)
        }

        @JvmStatic
        fun onResult(task: UploadTask2, result: com.brinoro.core.e?) {
            task.setResult(result)
        }

        @JvmStatic
        fun onError(task: UploadTask2, e: Throwable) {
            task.setThrowable(e)
        }

    }

    private lateinit var bizType: String
    private lateinit var filePath: String
    private var uploadEntity: UploadEntity? = null

    override fun buildResultJson(result: com.brinoro.core.e?) = result.toJson()

    override suspend fun run() {
        upload(bizType, filePath)
    }

    private suspend fun upload(bizType: String, filePath: String): Boolean =
        suspendCoroutine { continuation ->
            val startTime = System.currentTimeMillis()
            // The entity is kept in a field so that cancel can remove the same entity from the
            // uploader.
            uploadEntity = UploadEntity.fromFilePath(bizType, filePath)
            UploadManager.upload(
                uploadEntity!!,
                UploadFileListener(continuation, startTime, this, bizType, filePath)
            )
        }

    override fun cancel() {
        super.cancel()
        uploadEntity?.let {
            UploadManager.removeEntity(it)
        }
    }

    /**
     * Adds file_size, in bytes, to the base map, but only if the file exists when the map is read.
     */
    override val map: MutableMap<String, String>
        get() = super.map.also {
            val file = File(filePath)
            if (file.exists()) {
                it["file_size"] = file.length().toString()
            }
        }

    /**
     * A null result still produces all three keys, each with a null value.
     */
    private fun com.brinoro.core.e?.toJson(): JSONObject {
        return JSONObject().apply {
            put("biz_result", this@toJson?.bizResult)
            put("file_url", this@toJson?.fileUrl)
            put("result", this@toJson?.getResultMap())
        }
    }

    override fun serialize(params: JSONObject?): String {
        return params?.run {
            // The same bizType and filePath always give the same digest. A missing key reads as
            // null, so "null_null" is hashed in that case. The base serializer is used only when
            // params is null or the digest is null.
            Md5Util.getTextMd5(getString("bizType") + "_" + getString("filePath"))
        } ?: super.serialize(params)
    }

    override fun validateParams(params: JSONObject): Boolean {
        params.getString("bizType")?.let {
            bizType = it
        } ?: run {
            setThrowable(Throwable("have invalid params bizType is null"))
            return false
        }
        params.getString("filePath")?.let {
            filePath = it
        } ?: run {
            setThrowable(Throwable("have invalid params filePath is null"))
            return false
        }

        if (File(filePath).exists().not()) {
            setThrowable(Throwable("filePath[$filePath] is not exist"))
            return false
        }
        return true
    }

}
