/*
 * Runs an asynchronous content check in two stages. First, submit sends the file id, media type,
 * cover URL and the chosen check functions to a job-submit API and records the returned job id.
 * Then run polls a job-query API once a second until no function is still running. Each request is
 * wrapped in suspendCoroutine, so the coroutine waits for its response, and every response resumes
 * with true; failures show up only through setThrowable, which run checks after submit.
 * validateParams must be called first, because it fills the lateinit fields that submit and query
 * read.
 */
package com.taobao.tixel.pibusiness.precheck

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.pibusiness.precheck.bean.CheckQueryResponse
import com.taobao.tixel.pibusiness.precheck.bean.CheckSubmitResponse
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AsyncCheckTask : BaseCheckTask() {

    companion object {
    }

    private lateinit var mVideoFileId: String
    private lateinit var mMediaType: String
    private lateinit var mVideoPath: String
    private lateinit var mCoverUrl: String
    /**
     * Stays empty until a submit response sets it; while it is empty, run skips polling.
     */
    private var jobId: String = ""

    /**
     * Recomputed from each query response; true means at least one function was in state 0 or 3,
     * so run polls again.
     */
    private var pending = false
    /**
     * Set by cancel and read only at the top of each poll pass, so a cancel during a delay or a
     * request takes effect on the next pass.
     */
    private var mCanceled = false

    /**
     * Never cleared, so values stored by earlier polls stay in the result. For example, a first
     * poll with states 1 and 3 stores the first code's value; a second poll with states 1 and 1
     * adds the other code and publishes both.
     */
    private var resultData: JSONObject = JSONObject()

    fun prepareJsonParams(params: JSONObject): JSONObject {
        return params
    }

    /**
     * Only states 0 and 3 keep polling going. States 1 and 2 store the code's value. A null or
     * unparsable results list clears pending, which ends the loop.
     */
    private fun parseQueryResult(it: String?) {
        val data = JSONObject.parseObject(it, CheckQueryResponse::class.java)
        if (data?.results != null) {
            // Reset before the loop so that pending ends up true only if this response still holds
            // a state-0 or state-3 entry.
            pending = false
            val result = data.results!!
            result.forEach {
                //0未执行 1成功 2失败 3查询中
                if (it?.state == 0 || it?.state == 3) {
                    pending = true
                } else if (it.state == 1 || it.state == 2) {
                    resultData[it.code] = it.value
                }
            }
            // The result is published only once no function is still in state 0 or 3.
            if (!pending) {
                setResult(resultData)
            }
        } else {
            pending = false
        }
    }

    fun setJobId(jobId: String) {
        this.jobId = jobId
    }

    override suspend fun run() {
        submit()
        if (throwable == null && !TextUtils.isEmpty(jobId)) {
            // One second passes before the first query and one between queries, so with i running
            // from 0 to 58 there are at most 59 queries.
            delay(1000)
            //1s执行一次，总共查询59次
            for (i in 0..58) {
                //判断是否手动cancel
                if (mCanceled) {
                    break
                }
                query()
                if (pending) {
                    if (i < 58) {
                        delay(1000)
                    } else {
                        GearLog.logd(tag, "query over time")
                        // Reached only when the 59th query (i = 58) still reports pending; the
                        // loop then ends without setResult being called.
                        setThrowable(Throwable("query over time"))
                    }
                } else {
                    break
                }

            }
        }
    }

    /**
     * 子类根据实际情况重写
     */
    override fun buildResultJson(tParams: JSONObject?): JSONObject {
        // tParams must be non-null, since the cast throws otherwise.
        return prepareJsonParams(tParams as JSONObject)
    }

    override fun cancel() {
        super.cancel()
        mCanceled = true
    }

    suspend fun submit() = suspendCoroutine<Boolean> { emitter ->
        val submitParams = JSONObject()
        submitParams["fileId"] = mVideoFileId
        submitParams["bizLine"] = "qinpai"
        submitParams["mediaType"] = mMediaType
        // Any media type other than exactly VIDEO, including an empty one, gets the two image
        // functions.
        val functions = if (TextUtils.equals(mMediaType, "VIDEO")) {
            CheckFunctionRegistry.createVideoFunctions()
        } else {
            CheckFunctionRegistry.createImageFunctions()
        }
        // The function list is sent as a JSON string inside the parameters, not as a nested array.
        submitParams["functions"] = JSONObject.toJSONString(functions)
        submitParams["targetUrl"] = mCoverUrl

        setTask(MtopApi.request("mtop.taobao.cp.aiprocess.api.job.submit",
                submitParams, {
            Log.d(tag, "submit success = $emitter")
            try {
                val data = JSONObject.parseObject(it, CheckSubmitResponse::class.java)
                if (data != null) {
                    setJobId(data.jobId)
                } else {
                    GearLog.loge(tag, "submit parse result error")
                    setThrowable(Throwable("json parse error"))
                }
            } catch (e: Throwable) {
                GearLog.loge(tag, "submit task parse error:${e?.message}")
                setThrowable(e)
            }
            // Resumes after both a parsed and an unparsed response, so the caller never hangs; run
            // tells the outcomes apart by throwable and jobId.
            emitter.resume(true)
        }, {
            GearLog.loge(tag, "submit task response error:${it?.message}")
            if (it != null) {
                setThrowable(it)
            } else {
                setThrowable(Throwable("submit task fail"))
            }
            emitter.resume(true)
        }))
    }

    suspend fun query() = suspendCoroutine<Boolean> { emitter ->
        val submitParams = JSONObject()
        submitParams["fileId"] = mVideoFileId
        submitParams["jobId"] = jobId
        submitParams["bizLine"] = "qinpai"
        setTask(MtopApi.request("mtop.taobao.cp.aiprocess.api.job.query",
                submitParams, {
            Log.d(tag, "submit success = $emitter")
            try {
                parseQueryResult(it)
            } catch (e: Throwable) {
                GearLog.loge(tag, "query parse error:${e?.message}")
                setThrowable(e)
                // Clearing pending makes run stop polling after a parse failure, and the
                // request-error path below does the same.
                pending = false
            }
            emitter.resume(true)
        }, {
            GearLog.loge(tag, "query request error:${it?.message}")
            pending = false
            if (it != null) {
                setThrowable(it)
            } else {
                setThrowable(Throwable("query task fail"))
            }
            emitter.resume(true)
        }))

    }

    override fun validateParams(params: JSONObject): Boolean {
        // Missing keys become empty strings.
        mVideoFileId = params.getString("videoFileId") ?: ""
        mVideoPath = params.getString("videoPath") ?: ""
        mCoverUrl = params.getString("coverUrl") ?: ""
        mMediaType = params.getString("mediaType") ?: ""
        // Valid with both a file id and a path, or with a cover URL alone. For example, only
        // coverUrl set passes, while a file id without a path fails.
        val isValid = (!TextUtils.isEmpty(mVideoFileId) && !TextUtils.isEmpty(mVideoPath))
                || !TextUtils.isEmpty(mCoverUrl)
        Log.i(tag, "checkParams result = $isValid, ${params.toString()}")
        return isValid
    }


    override fun serialize(data: JSONObject?): String {
        // Absent keys or null data render as null in the template, so null data gives null_null.
        return "${data?.getString("mediaType")}_${data?.getString("videoFileId")}"
    }

}
