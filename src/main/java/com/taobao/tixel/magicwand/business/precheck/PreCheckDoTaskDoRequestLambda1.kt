/*
 * Adapts the pre-check callback to a suspended caller. Each outcome measures the time since
 * task.mStartTime and sends a "Pre_check" event with cost_time and result. It then stores the
 * error or JSON on the task and resumes with true.
 */
package com.taobao.tixel.magicwand.business.precheck

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.util.LogUtil
import com.taobao.tixel.magicwand.common.ut.UTHelper
import java.net.URLEncoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PreCheckDoTaskDoRequestLambda1(
    val continuation: Continuation<Boolean>,
    val task: PreCheckDoTask
) : PreCheckTask.IPreCheckCallback {
    override fun onFail(e: Throwable) {
        // Elapsed milliseconds: a start of 1000 and a current time of 1450 give 450.
        val time = System.currentTimeMillis() - task.mStartTime
        LogUtil.loge("GearTask", "PreCheckTask onFail ${e.message} ,time =  ${time}")
        task.throwable = e
        val hashmap = HashMap<String, String>()
        hashmap.put("cost_time", time.toString())
        hashmap.put("result", "0")
        // The error entry is added only when the message is not null.
        e.message?.let {
            hashmap.put("error", it)
        }
        UTHelper.statTechEvent("Pre_check", "result", hashmap)
        continuation.resume(true)
    }

    override fun onSuccess(json: JSONObject) {
        val time = System.currentTimeMillis() - task.mStartTime
        val hashmap = HashMap<String, String>()
        hashmap.put("cost_time", time.toString())
        hashmap.put("result", "1")
        // The JSON text is URL-encoded before it goes into the event map.
        hashmap.put("detail", URLEncoder.encode(json.toJSONString()))
        UTHelper.statTechEvent("Pre_check", "result", hashmap)
        LogUtil.logd("GearTask", "PreCheckTask onSuccess ${json},time =  ${System.currentTimeMillis() - task.mStartTime}")
        task.result = json
        // Resumes with true after success as well as failure, so the caller must check task.result
        // and task.throwable.
        continuation.resume(true)
    }
}
