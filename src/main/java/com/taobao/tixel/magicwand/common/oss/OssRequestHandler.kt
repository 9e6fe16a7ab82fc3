/*
 * Fetches OSS credentials for a business line through a single mtop call and reports the result
 * both to the caller and to UT statistics. request builds the JSON parameters and sends them
 * through RequestBuilder as an Rx Single. It then unwraps the response data. Exactly one of the
 * two subscribe branches runs, so the callback is invoked once: with the data on success, or with
 * null on any error.
 */
package com.taobao.tixel.magicwand.common.oss

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.magicwand.common.network.request.Response
import com.taobao.tixel.pibusiness.common.ut.UTHelper

/**
 * Desc: handles the network request for the Oss Token
 */
object OssRequestHandler {

    private const val API = "mtop.alibaba.tspeditor.app.live.shoot.oss.credentials"

    private const val VERSION = "1.0"

    private const val PARAM_BIZ_LINE = "bizLine"

    /**
     * The value returned by subscribe is not kept, which is what this suppression covers, so the
     * call cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun request(bizLine: String, callback: (OssResponseData?) -> Unit) {
        // Taken before the request so the success branch can report the elapsed time in seconds;
        // for example, 1530 ms gives a cost of 1.53.
        val start = System.currentTimeMillis()
        val params = JSONObject()
        params[PARAM_BIZ_LINE] = bizLine
        val requestBuilder = RequestBuilder<JSONObject, OssResponseData>(params, OssResponse::class.java)
        requestBuilder.setTarget(
            API,
            VERSION
        ).withoutECode().withoutSession().toSingle()
            .map { ossResponseDataResponse: Response<OssResponseData> ->
                ossResponseDataResponse.data
            }
            .subscribe(
                { ossResponseData: OssResponseData ->
                    callback(ossResponseData)
                    // UT: 统计获取OSS TOKEN耗时
                    val cost = (System.currentTimeMillis() - start).toFloat() / 1000
                    UTHelper.statControlClick(
                        "common_api",
                        "api",
                        "getosstoken",
                        mutableMapOf(
                            "result" to "succeed",
                            "time" to cost.toString()
                        )
                    )
                },
                { throwable: Throwable ->
                    TLog.loge("oss", "OssRequestHandler", "request fail " + throwable.message)
                    // Callers must treat null as failure. The error message sent to UT below may
                    // itself be null when the throwable carries none.
                    callback(null)
                    // UT: 统计获取OSS TOKEN失败
                    UTHelper.statControlClick(
                        "common_api",
                        "api",
                        "getosstoken",
                        mutableMapOf(
                            "result" to "failed",
                            "error_code" to "1",
                            "error_msg" to throwable.message
                        )
                    )
                })
    }
}
