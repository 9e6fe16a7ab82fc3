/*
 * Unwraps a live-begin response to its data payload, so the request chain passes the bare data to
 * the success consumer.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object LiveBeginMapper : Function<Response<LiveBeginResponseData>, LiveBeginResponseData> {
    override fun apply(t: Response<LiveBeginResponseData>): LiveBeginResponseData {
        return t.data
    }

}
