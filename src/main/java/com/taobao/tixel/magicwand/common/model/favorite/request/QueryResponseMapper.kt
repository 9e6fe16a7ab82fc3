/*
 * Stateless mapper in the queryIsFavorite pipeline that returns the data field of the wrapped
 * Response, so QueryFavoriteConsumer receives only the payload.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object QueryResponseMapper : Function<Response<QueryIsMaterialFavoriteResponseData>, QueryIsMaterialFavoriteResponseData> {
    override fun apply(response: Response<QueryIsMaterialFavoriteResponseData>): QueryIsMaterialFavoriteResponseData {
        return extractData(response)
    }

    private fun extractData(response: Response<QueryIsMaterialFavoriteResponseData>): QueryIsMaterialFavoriteResponseData {
        return response.data
    }
}
