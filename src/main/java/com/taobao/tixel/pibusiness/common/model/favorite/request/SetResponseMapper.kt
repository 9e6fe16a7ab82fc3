/*
 * Map step of the set-favorite request, which passes only the data payload of a Response on to
 * SetResultConsumer.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

/**
 *　设置响应消息解析器
 */
object SetResponseMapper : Function<Response<SetFavoriteResponseData>, SetFavoriteResponseData> {
    override fun apply(t: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return extractData(t)
    }

    /**
     * Returns `resp.data` unchanged and does not look at the response status.
     */
    fun extractData(resp: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return resp.data
    }
}
