/*
 * Submits an asynchronous algorithm job over MTOP, then polls for its outcome until the job
 * finishes, fails, times out or the task is canceled. validateParams must succeed first, because
 * it stores the fileId and bizLine that each query sends. run calls submitAlgo to get a job id,
 * then repeatedly calls queryAlgo. The two suspend functions report back only through
 * setThrowable, setResult and the shared active flag, so run decides whether to continue by
 * reading those.
 */
package com.taobao.tixel.gear.extern.algorithm

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.GearLog
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AsyncAlgoTask : Task2<Any>() {

    /**
     * Job id from the submit response. It is set only when that response carries a nonempty jobId,
     * and it is sent back as jobId in every query.
     */
    private lateinit var requestId: String

    /**
     * Copied from params by validateParams only when validation passes. queryAlgo reads this and
     * bizLine, so reading them before a successful validation throws the lateinit access error.
     */
    private lateinit var fileId: String

    private lateinit var bizLine: String

    /**
     * Cleared by queryAlgo once the job has ended, in success or failure, which stops polling. It
     * is set to true again while any result is still processing.
     */
    private var active = true

    /**
     * Set by cancel. The loop checks it only before each query, so a request already in flight
     * still completes.
     */
    private var canceled = false

    fun postProcess(result: JSONObject): JSONObject {
        return result
    }

    override suspend fun run() {
        submitAlgo()
        // The throwable check comes first, so requestId is read only after a submit that set it. A
        // submit failure or an empty job id skips polling entirely.
        if (throwable != null || TextUtils.isEmpty(requestId)) {
            return
        }
        // There is a 2000 ms first wait, then at most 10 queries 1000 ms apart. A job still
        // processing after the tenth query, about 11 s of waiting plus request time, ends with a
        // query over time throwable.
        delay(2000)
        for (i in 0 until 10) {
            if (canceled) {
                break
            }
            queryAlgo()
            if (!active) {
                break
            }
            if (i < 9) {
                delay(1000)
            } else {
                GearLog.logd(TAG, "query over time")
                setThrowable(Throwable("query over time"))
            }
        }
    }

    private suspend fun submitAlgo(): Boolean {
        // Suspends until a callback resumes the continuation. The success and error paths each
        // resume once, always with true, so the caller inspects throwable instead of the return
        // value.
        return suspendCoroutine { continuation ->
            GearLog.logd(TAG, "submitAlgo begin")
            // The request body is the config's params object, passed as is.
            val params = config.getJSONObject("params")
            MtopApi.request(
                "mtop.taobao.media.guang.publish.algorithm.submit", params, { data ->
                    try {
                        GearLog.logd(TAG, "submitAlgo response data:$data")
                        val `object` = JSON.parseObject(data)
                        val id = `object`.getString("jobId")
                        if (TextUtils.isEmpty(id)) {
                            setThrowable(Throwable(data))
                        } else {
                            requestId = id
                        }
                    } catch (e: Throwable) {
                        setThrowable(e)
                    }
                    continuation.resume(true)
                }
            , { e ->
                GearLog.loge(TAG, "submitAlgo response error:" + e?.message)
                if (e != null) {
                    setThrowable(e)
                } else {
                    setThrowable(Throwable("submitAlgo fail"))
                }
                continuation.resume(true)
            })
        }
    }

    private suspend fun queryAlgo(): Boolean {
        return suspendCoroutine { continuation ->
            GearLog.logd(TAG, "queryAlgo begin")

            val params = JSONObject()
            params["bizLine"] = bizLine
            params["jobId"] = requestId
            params["fileId"] = fileId
            // outerId is sent with the same value as fileId.
            params["outerId"] = fileId

            MtopApi.request(
                "mtop.taobao.media.guang.publish.algorithm.query", params, { data ->
                    try {
                        GearLog.logd(TAG, "queryAlgo response data:$data")
                        val `object` = JSON.parseObject(data)
                        val data1 = `object`.getJSONArray("results")
                        var failCount = 0
                        var processingCount = 0
                        // Each result's state is counted. State 2 is a failure and state 0 is
                        // still processing; anything else, including a missing state mapped to -1,
                        // counts as done. For example, states 1,0 keep polling, states 1,1 finish
                        // with the whole response as result, and states 2,0 fail.
                        if (data1 != null) {
                            for (i in 0 until data1.size) {
                                // the "success" flag is read but does not affect the outcome
                                data1.getJSONObject(i).getString("success")?.lowercase(Locale.getDefault())
                                val state = data1.getJSONObject(i).getString("state") ?: "-1"
                                if (state == "2") {
                                    failCount++
                                }
                                if (state == "0") {
                                    processingCount++
                                }
                            }
                        } else {
                            // a response without results counts as a failure
                            failCount = 1
                        }
                        // A failure wins over processing. The whole response text becomes the
                        // throwable message and the result is cleared.
                        if (failCount != 0) {
                            active = false
                            setThrowable(Throwable(`object`.toJSONString()))
                            setResult(null)
                        } else if (processingCount == 0) {
                            active = false
                            setResult(`object`)
                        } else {
                            active = true
                            setResult(null)
                        }
                    } catch (e: Throwable) {
                        // A parse error leaves active unchanged, so polling continues with the
                        // next query.
                        setThrowable(e)
                    }
                    continuation.resume(true)
                }
            , { e ->
                GearLog.loge(TAG, "queryAlgo response error:" + e?.message)
                if (e != null) {
                    setThrowable(e)
                } else {
                    setThrowable(Throwable("queryAlgo fail"))
                }
                continuation.resume(true)
            })
        }
    }

    override fun buildResultJson(o: Any?): JSONObject? {
        // The stored result is passed through postProcess, which here returns it unchanged.
        return postProcess(o as JSONObject)
    }

    override fun cancel() {
        super.cancel()
        canceled = true
    }

    override fun validateParams(params: JSONObject): Boolean {
        // Valid only when fileId, mediaType, bizLine and functions are all nonempty, an image also
        // has targetUrl, and functions parses as a JSON array whose every entry has a nonempty
        // code. An empty array passes, and any parse or type error makes the params invalid.
        var valid = false
        var fileId: String? = null
        var bizLine: String? = null
        try {
            fileId = params.getString("fileId")
            val mediaType = params.getString("mediaType")
            bizLine = params.getString("bizLine")
            val outputUrl = params.getString("targetUrl")
            val functionList = params.getString("functions")
            if (!TextUtils.isEmpty(fileId)
                && !TextUtils.isEmpty(mediaType)
                && !TextUtils.isEmpty(bizLine)
                && !TextUtils.isEmpty(functionList)
            ) {
                if (mediaType == "image" && TextUtils.isEmpty(outputUrl)) {
                    return false
                }
                val functions = JSON.parseArray(functionList)
                var i = 0
                val size = functions.size
                // Stops at the first entry without a code, so i reaches size only when every entry
                // has one.
                while (i < size && !TextUtils.isEmpty(functions.getJSONObject(i).getString("code"))) {
                    i++
                }
                if (i >= functions.size) {
                    valid = true
                }
            }
        } catch (e: Throwable) {
            valid = false
        }

        // The fields are written only on success; otherwise earlier values stay.
        if (valid) {
            this.fileId = fileId!!
            this.bizLine = bizLine!!
        }

        return valid
    }

    companion object {
        private const val TAG: String = "AsyncAlgoTask"
        /**
         * Builds a task named asyncAlgo, which runs off the main thread unless the caller asks
         * otherwise.
         */
        fun create(runInMainThread: Boolean = false): TaskBuilder {
            return TaskBuilder()
                .setName("asyncAlgo")
                .setRunInMainThread(runInMainThread)
        }
    }
}
