/*
 * Ends a failed credentials fetch. It logs the message and passes null to the callback so any
 * waiting code can go on. It then sends a failed getosstoken tracking event with error_code 1 and
 * the throwable's message.
 */
package com.taobao.tixel.magicwand.common.oss

import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal class OssTokenErrorConsumer(
    val callback: (OssResponseData?) -> Unit,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        TLog.loge("oss", "OssRequestHandler", "request fail " + throwable.message)
        callback.invoke(null)
        TrackUtils.sendPageExposure(
            "common_api", "api",
            "getosstoken",
            hashMapOf(
                "result" to "failed", "error_code" to "1", "error_msg" to throwable.message
            )
        )
    }

}
