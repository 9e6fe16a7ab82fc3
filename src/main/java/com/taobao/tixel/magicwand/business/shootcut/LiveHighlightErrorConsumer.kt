/*
 * Handles a failed highlight report: it logs at error level, gives the caller null as the result,
 * then sends a tracking exposure marked failed.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.util.Log
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal class LiveHighlightErrorConsumer(private val callback: (LiveHighlight?) -> Unit) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.e("ShootCutDataModel", "requestLiveShootReport fail", throwable)
        callback(null)
        TrackUtils.sendPageExposure("Pailijian_api", "api", "video_report",
            mapOf("result" to "failed"))
    }

}
