/*
 * Sends tracking events for the upload lifecycle. Once begin() registers this singleton with
 * UploadCenter, the start, failure and success callbacks each send a page exposure under
 * "Pailijian_api" and "api", built from the task's meta info. Failure adds the error fields, file
 * size and path. Success adds key/value pairs parsed out of the result's meta info plus the file
 * size. Progress only defers to the default, and no event reaches this object before begin() is
 * called.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import android.text.TextUtils
import android.util.Log
import androidx.annotation.MainThread
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.UploadCenter
import com.taobao.tixel.magicwand.common.upload.local.UploadListeners
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskError
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskResult
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils

object ShootCutUploadStat : UploadListeners.TaskListener {
    fun begin() {
        UploadCenter.registerTaskListener(this)
    }

    override fun onStart(task: UploadTask) {
        BusinessLog.logd("ShootCutUploadStat", "onStart : task = $task")
        TrackUtils.sendPageExposure(
            "Pailijian_api",
            "api",
            "video_upload_start",
            task.mMetaInfo.toMutableMap()
        )
    }

    @MainThread
    override fun onProgress(task: UploadTask, progress: Int) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: UploadTask, error: UploadTaskError) {
        BusinessLog.loge("ShootCutUploadStat", "onFailure: task = $task ")
        val args = mutableMapOf<String, String>(
            "error_code" to error.code,
            "sub_code" to error.subcode,
            "error_msg" to error.info,
            "fileSize" to "${task.fileLength}",
            "filePath" to task.filePath
        )
        // Meta info is merged after the error fields, so a meta key with the same name replaces
        // them; "result" is set last, so it always wins.
        args.putAll(task.mMetaInfo.toMutableMap())
        args["result"] = "failed"
        TrackUtils.sendPageExposure(
            "Pailijian_api", "api",
            "video_upload", args
        )
    }

    override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
        BusinessLog.logd("ShootCutUploadStat", "onSuccess : task = $task, ${task.fileLength}")
        var value: String? = ""
        var fileKeys = mutableMapOf<String, String>()
        try {
            // the meta info value holds comma-separated key=value pairs after "File"
            value = result.metaInfo[""]?.let { content ->
                val startIndex = content.indexOf("File", ignoreCase = false) + 5
                // indexOf gives -1 when "File" is absent, and -1 + 5 = 4, so this tests for
                // absence. The +5 skips "File" and one more character, and the last character is
                // dropped. For example, "File{a=1,b=2}" gives start 5 and "a=1,b=2".
                if (startIndex != 4) {
                    content.substring(startIndex, content.length - 1)
                } else {
                    ""
                }
            }
            if (!TextUtils.isEmpty(value)) {
                // Entries are split on "," and then on "="; a later duplicate key replaces an
                // earlier one. A piece with no "=" throws on params[1], which aborts the whole
                // assignment, so fileKeys stays empty.
                fileKeys = value?.split(",")?.map {
                    val params = it.split("=")
                    params[0] to params[1]
                }?.toMap(mutableMapOf()) ?: mutableMapOf()
            }
        } catch (e: Exception) {
            // A parse failure is only printed, and the event is still sent with no parsed keys.
            e.printStackTrace()
        }
        // Added after parsing, so it replaces any parsed "fileSize".
        fileKeys?.put("fileSize", "${task.fileLength}")
        Log.d("ShootCutUploadStat", "性能统计, $fileKeys")
        val args = task.mMetaInfo.toMutableMap()
        // Parsed keys replace meta info keys of the same name; "result" is set after both.
        args.putAll(fileKeys)
        args["result"] = "succeed"
        TrackUtils.sendPageExposure(
            "Pailijian_api",
            "api", "video_upload", args
        )
    }
}
