/*
 * Submits an asynchronous smart-cover request over MTOP, then polls until the outcome arrives,
 * reporting timing statistics through GearManager.callback. run first suspends in requestCover,
 * which posts the config's params object and keeps the returned requestId. queryCover then sends
 * bizCode together with that requestId. The running flag is shared by the poll loop, queryCover's
 * response handler and cancel, and the loop stops once it reads false. validateParams must run
 * before run, because it fills the lateinit bizCode and fileId.
 */
package com.taobao.tixel.gear.extern.smartcover

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.gear.digest.Md5Util
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay

class SmartCoverTask : Task2<Any?>() {

    private lateinit var requestId: String
    private lateinit var bizCode: String
    private lateinit var fileId: String

    /**
     * Starts true and becomes false when a query ends in success or a hard error, or when cancel
     * runs.
     */
    private var running = true

    override suspend fun run() {
        val begin = System.currentTimeMillis()
        GearManager.callback?.setCommonParam("smart_cover_req", "1")
        requestCover()
        // Submission counts as failed if an error was recorded or no requestId came back, and that
        // outcome is reported before returning.
        val error = throwable != null || TextUtils.isEmpty(requestId)
        GearManager.callback?.run {
            with(map) {
                put("result", if (error) "failed" else "succeed")
                put("fileId", fileId)
                put(
                    "time",
                    (((System.currentTimeMillis() - begin).toFloat()) / 1000).toString()
                )
                statClick("common_api", "api", "submit_cover_task", this)
            }
        }
        if (error) return

        // Stays true unless a query stops the loop; if it is still true, a timeout error is set.
        var overTime = true
        delay(2000)
        // Makes up to 10 queries, the first after 2 s and the rest 1 s apart, with no wait after
        // the last, so about 11 s of waiting at most.
        for (i in 0..9) {
            queryCover()
            if (!running) {
                overTime = false
                break
            }
            if (i >= 9) break
            delay(1000)
        }
        if (overTime) {
            GearLog.logd("SmartCoverTask", "query over time")
            setThrowable(Throwable("query over time"))
        }
        GearManager.callback?.let {
            // Reports "1" only if a result is stored, which queryCover does only for a code "0"
            // reply.
            it.setCommonParam("smart_cover_result", if (getResult() == null) "0" else "1")
            it.setCommonParam(
                "smart_cover_cost",
                (((System.currentTimeMillis() - begin).toFloat()) / 1000).toString()
            )
        }
    }

    override fun validateParams(params: JSONObject): Boolean {
        // Missing keys become empty strings, so the lateinit fields are always set; num is checked
        // to be positive but is not stored.
        bizCode = params.getString("bizCode") ?: ""
        fileId = params.getString("fileId") ?: ""
        val num = params.getIntValue("num")
        return !TextUtils.isEmpty(bizCode) && !TextUtils.isEmpty(fileId) && num > 0
    }

    fun transform(json: JSONObject?): JSONObject? {
        return json
    }

    override fun buildResultJson(`object`: Any?): JSONObject? {
        return transform(`object` as JSONObject?)
    }

    override fun cancel() {
        // The loop reads running only after each query, so the query in flight still completes.
        super.cancel()
        running = false
    }

    private suspend fun requestCover(): Boolean = suspendCoroutine { continuation ->
        GearLog.logd(TAG, "requestSmartCover begin")
        MtopApi.request(
            "mtop.taobao.lagrange.cover.async",
            config.getJSONObject("params"),
            { data ->
                try {
                    GearLog.logd(TAG, "requestSmartCover response data:$data")
                    val json = JSON.parseObject(data)
                    val requestId = json.getString("data")
                    // Success needs code "0" and a non-empty data field holding the requestId; any
                    // other reply fails with the raw text.
                    if (json.getString("code") == "0" && !TextUtils.isEmpty(requestId)) {
                        this.requestId = requestId
                    } else {
                        failWith(Throwable(data))
                    }
                } catch (t: Throwable) {
                    failWith(t)
                }
                // Resumes with true on every path, and run reads the outcome from throwable and
                // requestId.
                continuation.resume(true)
            },
            { error ->
                GearLog.loge(TAG, "requestSmartCover response error:" + error?.message)
                failWith(error ?: Throwable("requestSmartCover fail"))
                continuation.resume(true)
            })
    }

    private suspend fun queryCover(): Boolean = suspendCoroutine { continuation ->
        GearLog.logd(TAG, "querySmartCover begin")
        val params = JSONObject()
        params["bizCode"] = bizCode
        params["requestId"] = requestId
        MtopApi.request(
            "mtop.taobao.lagrange.cover.get",
            params,
            { data ->
                try {
                    GearLog.logd(TAG, "querySmartCover response data:$data")
                    val jsonObject = JSON.parseObject(data)
                    // Code "0" means the cover is finished: the whole reply is stored and polling
                    // stops.
                    if (jsonObject.getString("code") == "0") {
                        running = false
                        completeWithResult(jsonObject)
                    } else {
                        // "-103006" keeps polling, while any other code stops with the reply as
                        // the error; both clear the stored result.
                        if (jsonObject.getString("code") == "-103006") {
                            // keep polling
                            running = true
                        } else {
                            running = false
                            failWith(Throwable(jsonObject.toJSONString()))
                        }
                        completeWithResult(null)
                    }
                } catch (t: Throwable) {
                    // Parse and transport errors record a throwable but leave running unchanged,
                    // so polling goes on.
                    failWith(t)
                }
                continuation.resume(true)
            },
            { error ->
                GearLog.loge(TAG, "querySmartCover response error:" + error?.message)
                failWith(error ?: Throwable("querySmartCover fail"))
                continuation.resume(true)
            }
        )
    }

    override fun serialize(json: JSONObject?): String {
        return if (json != null) {
            // Uses the same key scheme as IntelligentCoverTask, but with bizCode: the MD5 of
            // bizCode_fileId_num.
            Md5Util.getTextMd5(
                json.getString("bizCode")
                    .toString() + "_" + json.getString("fileId") + "_" + json.getString("num")
            )
        } else super.serialize(json)
    }

    internal fun completeWithResult(json: JSONObject?) {
        setResult(json)
    }

    internal fun failWith(throwable: Throwable?) {
        setThrowable(throwable)
    }

    companion object {
        private const val TAG = "SmartCoverTask"
    }
}
