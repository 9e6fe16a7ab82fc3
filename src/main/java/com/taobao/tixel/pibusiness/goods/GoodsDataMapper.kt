/*
 * Unwraps a network Response by returning its data field unchanged. GoodsHelper uses it as the map
 * step between the request and the success consumer.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal object GoodsDataMapper : Function<Response<GoodsListResponseData>, GoodsListResponseData> {
    override fun apply(resp: Response<GoodsListResponseData>): GoodsListResponseData {
        return extractData(resp)
    }

    private fun extractData(resp: Response<GoodsListResponseData>): GoodsListResponseData {
        return resp.data
    }
}
