/*
 * Ends a successful credentials fetch by handing the mapped data to the callback first and then
 * sending a tracking event with the elapsed time.
 */
package com.taobao.tixel.magicwand.common.oss

import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal class OssTokenSuccessConsumer(
    val callback: (OssResponseData?) -> Unit,
    val startTime: Long
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        onCredentials(o as OssResponseData)
    }

    private fun onCredentials(data: OssResponseData) {
        callback.invoke(data)
        val time =
            (System.currentTimeMillis() - startTime).toFloat() / 1000
        TrackUtils.sendPageExposure(
            "common_api", "api",
            "getosstoken",
            hashMapOf("result" to "succeed", "time" to time.toString())
        )

    }
}
