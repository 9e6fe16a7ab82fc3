/*
 * Map step of the favorite-status query, which turns a Response into the payload that
 * QueryResultConsumer receives.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsMaterialFavoriteResponseData

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

/**
 *　查询响应消息解析器
 */
object QueryResponseMapper : Function<Response<QueryIsMaterialFavoriteResponseData>, QueryIsMaterialFavoriteResponseData> {
    override fun apply(t: Response<QueryIsMaterialFavoriteResponseData>): QueryIsMaterialFavoriteResponseData {
        return extractData(t)
    }

    /**
     * Returns `resp.data` as it is, with no check on the response status or on the payload.
     */
    fun extractData(resp: Response<QueryIsMaterialFavoriteResponseData>): QueryIsMaterialFavoriteResponseData{
        return resp.data
    }
}
