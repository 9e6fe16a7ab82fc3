/*
 * On a failed enable request, logs the error, forces the shoot-cut flag to false in
 * ShootCutDataModel, and sends a failed tracking exposure with no support value.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.util.Log
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal object ShootCutEnableErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.e("ShootCutDataModel", "requestShootCutEnable fail", throwable)
        ShootCutDataModel.setShootCutEnabled(false)
        TrackUtils.sendPageExposure("Pailijian_api", "api", "category_support",
            mapOf("result" to "failed"))
    }
}
