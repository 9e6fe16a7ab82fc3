/*
 * Unwraps the request's Response wrapper so that later steps and the result callback receive only
 * its data payload.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object ResponseDataMapper : Function<Response<GoodsListResponseData>, GoodsListResponseData> {
    private fun extractData(response: Response<GoodsListResponseData>): GoodsListResponseData {
        return response.data
    }

    override fun apply(t: Response<GoodsListResponseData>): GoodsListResponseData {
        return extractData(t)
    }
}
