/*
 * Unwraps the data payload from a more-videos response, so the Rx chain passes on only the
 * LiveMore body. apply and toLiveMore return the same value.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.magicwand.common.network.request.Response

object LiveMoreMapper : io.reactivex.functions.Function<Response<LiveResponseData.LiveMore>, LiveResponseData.LiveMore> {
    override fun apply(t: Response<LiveResponseData.LiveMore>): LiveResponseData.LiveMore {
        return toLiveMore(t)
    }
    fun toLiveMore(resp: Response<LiveResponseData.LiveMore>): LiveResponseData.LiveMore {
        return resp.data
    }
}
