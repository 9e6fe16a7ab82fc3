/*
 * Handles a failed live-begin request: it logs the throwable, reports the failure by invoking the
 * callback with null, then sends a tracking exposure marked failed.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.util.Log
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal class LiveBeginErrorConsumer(private val callback: (LiveBeginResponseData?) -> Unit) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.d("ShootCutDataModel", "requestLiveBegin fail", throwable)
        callback(null)
        TrackUtils.sendPageExposure("Pailijian_api", "api", "get_liveid",
            mapOf("result" to "failed"))
    }
}
