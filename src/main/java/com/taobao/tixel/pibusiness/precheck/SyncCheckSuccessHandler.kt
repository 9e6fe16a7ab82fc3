/*
 * Handles a successful SyncCheckTask response: it parses the response into a CheckQueryResponse
 * and completes the task with the first result's code and value. It completes the task with an
 * error instead when the results are null or parsing throws.
 */
package com.taobao.tixel.pibusiness.precheck

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.pibusiness.precheck.bean.CheckQueryResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SyncCheckSuccessHandler(
    private val requestParams: JSONObject,
    private val continuation: Continuation<Boolean>,
    private val task: SyncCheckTask
) : (String) -> Unit {
    override fun invoke(it: String) {
        Log.d(task.tag, "requestCheck submit success = ${requestParams.toJSONString()}")
        try {
            val data = JSONObject.parseObject(it, CheckQueryResponse::class.java)
            if (data?.results != null) {
                val jsonObject = JSONObject()
                val result = data.results!!
                // Only the first result is read; an empty list throws here, and the catch
                // completes the task with that error.
                jsonObject[result[0].code] = result[0].value
                SyncCheckTask.completeWithResult(task, jsonObject)
            } else {
                GearLog.loge(task.tag, "sync parse result error")
                SyncCheckTask.completeWithError(task, Throwable("json parse error"))
            }
        } catch (e: Throwable) {
            SyncCheckTask.completeWithError(task, e)
        }
        // Reached on every path, so the waiting coroutine resumes exactly once.
        continuation.resume(true)
    }

}
