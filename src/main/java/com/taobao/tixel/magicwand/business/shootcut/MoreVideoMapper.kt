/*
 * Unwraps a more-video response to its data payload, so the more-video request in
 * ShootCutDataModel hands the bare data to its consumer.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponseData
import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object MoreVideoMapper : Function<Response<ShootCutMoreVideoResponseData>, ShootCutMoreVideoResponseData> {
    override fun apply(t: Response<ShootCutMoreVideoResponseData>): ShootCutMoreVideoResponseData {
        return t.data
    }

}
