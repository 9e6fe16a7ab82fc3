/*
 * Passes the runner's outcome to the suspended PreCheckTask.run(): each path sends a Pre_check
 * event with cost_time since the task's start and result 1 or 0, records the outcome on the task,
 * then resumes the coroutine.
 */
package com.taobao.tixel.pibusiness.precheck

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import java.net.URLEncoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PreCheckCallback(private val continuation: Continuation<Boolean>,private val task:PreCheckTask):PreCheckRunner.Callback {
    override fun onFail(throwable: Throwable) {
        val costTime = System.currentTimeMillis() - PreCheckTask.getStartTime(task)
        GearLog.loge("GearTask", "PreCheckTask onFail ${throwable.message} ,time =  $costTime")
        // Set before resuming so run() returns with the failure already on the task; the
        // continuation still resumes with true.
        PreCheckTask.completeWithError(task,throwable)
        val params = HashMap<String, String>()
        params.put("cost_time", costTime.toString())
        params.put("result", "0")
        throwable.message?.let {
            params.put("error", it)
        }
        TrackUtils.sendCustomPageEvent("Pre_check", "result", params)
        continuation.resume(true)
    }

    override fun onSuccess(result: JSONObject) {
        val costTime = System.currentTimeMillis() - PreCheckTask.getStartTime(task)
        val params = HashMap<String, String>()
        params.put("cost_time", (costTime).toString())
        params.put("result", "1")
        // The whole result is sent URL-encoded as detail; the failure path sends only the message,
        // skipped if it is null.
        params.put("detail",URLEncoder.encode(result.toJSONString()) )
        TrackUtils.sendCustomPageEvent("Pre_check", "result", params)
        GearLog.logd("GearTask", "PreCheckTask onSuccess $result,time =  ${System.currentTimeMillis() - PreCheckTask.getStartTime(task)}")
        PreCheckTask.completeWithResult(task, result)
        continuation.resume(true)
    }
}
