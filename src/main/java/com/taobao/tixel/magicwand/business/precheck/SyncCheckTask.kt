/*
 * Validates a file id and video path, hashes the file, sends an MTOP request built from that hash,
 * and suspends until one of the request callbacks replies. checkParams must run before run,
 * because the lateinit fields are set only there. If the response has a results list, its first
 * entry becomes the task result through setResult. Every failure along the way is stored in
 * throwable instead.
 */
package com.taobao.tixel.magicwand.business.precheck

import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.RequestHelper
import com.taobao.tixel.gear.log.GearLogger
import com.taobao.tixel.magicwand.business.precheck.bean.CheckQueryResponse
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.io.Md5Utils

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class SyncCheckTask : BaseCheckTask() {
    private lateinit var mVideoFileId: String
    private lateinit var mVideoPath: String

    override fun checkParams(params: JSONObject): Boolean {
        // Missing keys become empty strings, so the emptiness check below rejects them instead of
        // null reaching the lateinit fields.
        mVideoFileId = params.getString("videoFileId") ?: ""
        mVideoPath = params.getString("videoPath") ?: ""
        if (TextUtils.isEmpty(mVideoFileId) || TextUtils.isEmpty(mVideoPath) || !FileUtil.isFileExist(mVideoPath)) {
            return false
        }
        return true
    }

    override suspend fun run() {
        requestCheck()
    }

    // Always resumes with true; the outcome is recorded on the task as result or throwable.
    suspend fun requestCheck() = suspendCoroutine<Boolean> {
        val md5 = getFileMd5(mVideoPath)
        // An empty hash counts as a failure: the coroutine resumes at once and no request is sent.
        if (TextUtils.isEmpty(md5)) {
            throwable = Throwable("file md5 fail")
            it.resume(true)
        } else {
            val requestParams = JSONObject()
            requestParams.put("fileId", mVideoFileId)
            requestParams.put("bizLine", "qinpai")
            requestParams.put("mediaType", "VIDEO")
            requestParams.put("functions", JSONObject.toJSONString(CheckAlgos.getVideoRepeatCheckAlgo(md5)))
            val task = RequestHelper.requestMtop("mtop.taobao.cp.aiprocess.api.execuate",
                    requestParams,
                    { response: String ->
                        Log.d(logTag(), "requestCheck submit success = " + requestParams.toJSONString())
                        try {
                            val queryResponse = JSONObject.parseObject(response, CheckQueryResponse::class.java)
                            // Only the first element of results is read, as one code/value pair.
                            // An empty list throws inside the try, and that error lands in
                            // throwable.
                            if (queryResponse?.results != null) {
                                val result = JSONObject()
                                result.put(queryResponse.results!![0].code, queryResponse.results!![0].value)
                                setResult(result)
                            } else {
                                GearLogger.loge(logTag(), "sync parse result error")
                                throwable = Throwable("json parse error")
                            }
                        } catch (e: Throwable) {
                            throwable = e
                        }
                        it.resume(true)
                    },
                    { e: Throwable? ->
                        GearLogger.loge(logTag(), "sync task response error:${e?.message}")
                        // A null error is still recorded as a failure, so a failed request does
                        // not leave throwable unset.
                        if (e != null)
                            throwable = e
                        else throwable = Throwable("sync task fail")
                        it.resume(true)
                    })
            setTask(task)
        }
    }

    /**
     * Returns the stored JSON unchanged, so the output keeps the raw code-to-value pair from the
     * response.
     */
    override fun convertJson(t: JSONObject?): JSONObject? {
        return t
    }

    fun getFileMd5(filePath: String?): String {
        return Md5Utils.getMd5ByFile(filePath)
    }
}
