/*
 * Requests OSS upload credentials for a business line and delivers them to a callback.
 * OssResponseMapper reduces the reply to its data object, and OssTokenSuccessConsumer then hands
 * that object on. On any error, OssTokenErrorConsumer invokes the callback with null instead. Both
 * paths also send a tracking event, so the callback is called once either way.
 */
package com.taobao.tixel.magicwand.common.oss

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

object OssCredentialsFetcher {
    @SuppressLint("CheckResult")
    fun fetchCredentials(
        bizLine: String,
        callback: (OssResponseData?) -> Unit
    ) {
        // Taken before the request is built so the success consumer can report the elapsed time.
        val startTime = System.currentTimeMillis()
        val params = JSONObject()
        params.put("bizLine", bizLine)
        val mtopRequest = MtopRequest2<OssResponse>(params, OssResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.live.shoot.oss.credentials", "1.0")
            .configure()
            .build()

        // The returned Disposable is dropped, which the CheckResult suppression allows, so the
        // fetch runs to completion.
        mtopRequest
            .toSingle()
            .map(
                OssResponseMapper
            )
            .subscribe(
                OssTokenSuccessConsumer(
                    callback,
                    startTime
                ),
                OssTokenErrorConsumer(
                    callback
                )
            )

    }

}
