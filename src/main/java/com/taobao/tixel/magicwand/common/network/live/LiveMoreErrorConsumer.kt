/*
 * Handles a failed "load more" request: it clears the loading flag so another load can start, logs
 * the message, reports false to the callback and tracks the failure with its message.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.util.Log
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class LiveMoreErrorConsumer<T>(
        private val requestModel: LiveRequestModel,
        private val callback: (Boolean) -> Unit
) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(t: Throwable) {
        requestModel.isLoadingMore = false

        Log.e("LiveRequestModel", "requestLiveMore error:" + t.message)
        callback.invoke(false)

        TrackUtils.sendPageExposure("common_api", "api", "get_live_itemmore", mapOf("result" to "failed", "error_code" to "1", "error_msg" to t.message))
    }

}
