/*
 * Handles a submit response by taking the result string of the parsed JSON as the task id and
 * storing it on the task. An empty id or any thrown exception is reported as an error instead. The
 * coroutine then resumes with true.
 */
package com.taobao.tixel.pibusiness.scriptgen

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.gear.digest.GearLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SubmitResponseCallback(val continuation: Continuation<Boolean>, val task:ScriptGenVideoTask)
    : (String) -> Unit {
    override fun invoke(data: String) {
        runCatching {
            GearLog.logd("ScriptGenVideoTask","submit response data:" + data)
            val resultJson = JSON.parseObject(data)
            val taskId = resultJson.getString("result")
            if (!TextUtils.isEmpty(taskId)) {
                ScriptGenVideoTask.setTaskId(this.task, taskId)
            } else {
                // With no task id, the whole raw response body becomes the error message.
                ScriptGenVideoTask.reportError(this.task, Throwable(data))
            }
        }.onFailure {
            ScriptGenVideoTask.reportError(this.task, it)
        }

        continuation.resume(true)
    }
}
