/*
 * Turns the callbacks of a file download into the result of a suspended coroutine. On failure, or
 * when no zip handler is available, it records the error on the owning ScriptGenVideoTask and
 * resumes at once. On success it hands the downloaded zip to the zip handler for extraction into a
 * "marvel" folder under the project directory.
 */
package com.taobao.tixel.pibusiness.scriptgen

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ScriptGenDownloadListener(
    val continuation: Continuation<Boolean>,
    val itemDir: String,
    val zipPath: String,
    val task: ScriptGenVideoTask,
    val taskParams: JSONObject
) : TaskListener<String> {
    override fun onProgress(task: Task2<String>, progress: Float) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: Task2<String>, error: Throwable?) {
        // A null error is replaced so that reportError always receives a non-null Throwable.
        val e = error ?: Throwable("download fail")
        ScriptGenVideoTask.reportError(this.task, e)
        // The coroutine resumes with true even on failure, so callers must check the task's
        // throwable rather than the returned Boolean.
        continuation.resume(true)
    }

    override fun onSuccess(task: Task2<String>) {
        val zipHandler = ScriptGenManager.getZipHandler()
        if (zipHandler == null) {
            ScriptGenVideoTask.reportError(this.task, Throwable("zipHandler is null"))
            continuation.resume(true)
        } else {
            // For example, itemDir "/data/p1" gives "/data/p1/marvel" on a '/' separator system.
            val unzipPath = itemDir + File.separator + "marvel"
            // the unzip callback resumes the continuation once extraction is done
            zipHandler.generate(
                    zipPath,
                    unzipPath,
                    ScriptGenVideoTaskListener(this, unzipPath)
            )
        }
    }
}
