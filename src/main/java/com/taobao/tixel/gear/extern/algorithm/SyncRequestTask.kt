/*
 * Sends a single MTOP request to the API a subclass names and stores the parsed response as the
 * task result, with no polling. run suspends until the request's success or error callback resumes
 * it. A parse error or request error becomes the throwable. Subclasses may override version, which
 * defaults to 1.0, and postProcess, which shapes the result in buildResultJson.
 */
package com.taobao.tixel.gear.extern.algorithm

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.digest.GearLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class SyncRequestTask : Task2<Any>() {

    /**
     * Stays -1 unless params carry socket_timeout_ms. The value is passed to MtopApi.request
     * together with the version.
     */
    private var mSocketTimeoutMs = -1

    abstract val API: String

    open val version: String
        get() = "1.0"

    open fun postProcess(result: JSONObject): JSONObject = result

    open fun getSocketTimeoutMs(): Int {
        return mSocketTimeoutMs
    }

    override fun validateParams(params: JSONObject): Boolean {
        // The timeout is read before the base validation runs, so it is kept even when that
        // validation fails.
        if (params.containsKey("socket_timeout_ms")) {
            mSocketTimeoutMs = params.getInteger("socket_timeout_ms")
        }

        return super.validateParams(params)
    }

    override suspend fun run() {
        submitAlgo()
    }

    private suspend fun submitAlgo(): Boolean {
        return suspendCoroutine { continuation ->
            GearLog.logd(TAG, "submitAlgo begin")
            val params = config.getJSONObject("params")
            MtopApi.request(API, params, { data ->
                try {
                    GearLog.logd("AsyncAlgoTask", "submitAlgo response data:$data")
                    val `object` = JSON.parseObject(data)
                    // The parsed response object itself becomes the result that buildResultJson
                    // later casts and post-processes.
                    setResult(`object`)
                } catch (e: Throwable) {
                    setThrowable(e)
                }
                continuation.resume(true)
            }, { e ->
                GearLog.loge("AsyncAlgoTask", "submitAlgo response error:" + e?.message)
                if (e != null) {
                    setThrowable(e)
                } else {
                    setThrowable(Throwable("submitAlgo fail"))
                }
                continuation.resume(true)
            }, version, getSocketTimeoutMs())
        }
    }

    override fun buildResultJson(o: Any?): JSONObject? {
        return postProcess(o as JSONObject)
    }

    companion object {
        private const val TAG: String = "SyncRequestTask"
    }
}
