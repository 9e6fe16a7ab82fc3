/*
 * Unwraps the data payload from a live-room list response, so the Rx chain emits only the
 * LiveResponseData body.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.magicwand.common.network.request.Response

object LiveResponseMapper : io.reactivex.functions.Function<Response<LiveResponseData>, LiveResponseData> {
    override fun apply(t: Response<LiveResponseData>): LiveResponseData {
        return toLiveData(t)
    }
    fun toLiveData(resp: Response<LiveResponseData>): LiveResponseData {
        return resp.data
    }
}
