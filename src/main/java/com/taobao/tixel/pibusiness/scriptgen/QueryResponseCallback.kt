/*
 * Handles a query response body. It parses the body as JSON and passes its result array to the
 * task, or reports an error when that node is missing or anything inside the block throws. Either
 * way, the waiting coroutine then resumes with true.
 */
package com.taobao.tixel.pibusiness.scriptgen

import com.alibaba.fastjson.JSON
import com.taobao.tixel.gear.digest.GearLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class QueryResponseCallback(val continuation: Continuation<Boolean>, val task:ScriptGenVideoTask)
    : (String) -> Unit {
    override fun invoke(data: String) {
        runCatching {
            GearLog.logd("ScriptGenVideoTask","query response data:" + data)
            val json = JSON.parseObject(data)
            val resultList = json.getJSONArray("result")
            // A body without a result array counts as a failed query, not an empty result.
            if (resultList != null) {
                ScriptGenVideoTask.onResults(this.task, resultList)
            } else {
                GearLog.logd("ScriptGenVideoTask","query response data have no result node")
                ScriptGenVideoTask.reportError(this.task, Throwable("query fail"))
            }
        }.onFailure {
            GearLog.logd("ScriptGenVideoTask","query response parse data error")

            ScriptGenVideoTask.reportError(this.task, it)
        }

        continuation.resume(true)
    }
}
