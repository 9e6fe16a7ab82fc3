/*
 * Callback run when the submit request returns text. It parses the text into a CheckSubmitResponse
 * and stores its jobId on the task. A null parse or any thrown error is recorded as the task's
 * error instead.
 */
package com.taobao.tixel.magicwand.business.precheck

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.log.Logger
import com.taobao.tixel.magicwand.business.precheck.bean.CheckSubmitResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AsyncCheckTaskSubmitCheckTask1(
    private val continuation: Continuation<Boolean>,
    private val task: AsyncCheckTask
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        Log.d(task.tag(), "submit success = $continuation")
        try {
            val checkSubmitResponse = JSONObject.parseObject(p1, CheckSubmitResponse::class.java)
            // A null result means the JSON gave no object, so jobId keeps its earlier value.
            if (checkSubmitResponse != null) {
                task.jobId = checkSubmitResponse.jobId
            } else {
                Logger.loge(task.tag(), "submit parse result error")
                task::setError.invoke(Throwable("json parse error"))
            }
        } catch (t: Throwable) {
            Logger.loge(task.tag(), "submit task parse error:" + t.message)
            task::setError.invoke(t)
        }
        // Resumes with true on every path, so the caller must check the task's error before it
        // uses jobId.
        continuation.resume(true)
    }
}
