/*
 * Handles a failed live-room list request. It clears the model's in-flight flag so a later request
 * can start, logs the error and reports false to the callback. It then sends a failure tracking
 * event that carries the error message.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.util.Log
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class LiveErrorConsumer(private val owner: LiveRequestModel, private val callback: (Boolean) -> Unit) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        owner.isRequesting = false
        BusinessLog.logd("LiveRequestModel", "request error:$")
        Log.e("LiveRequestModel", "request error:${throwable.message}")
        callback.invoke(false)
        TrackUtils.sendPageExposure("common_api", "api", "get_liveroom_list",
                mapOf("result" to "failed", "error_code" to "1", "error_msg" to throwable.message)
        )
    }
}
