/*
 * A stateless singleton used in the query request's Rx chain to unwrap a network Response into its
 * data payload. Its output is what QueryFavoriteConsumer receives.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteResponseData
import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object QueryIsFavoriteMapper : Function<Response<QueryIsFavoriteResponseData>, QueryIsFavoriteResponseData> {
    override fun apply(response: Response<QueryIsFavoriteResponseData>): QueryIsFavoriteResponseData {
        return extractData(response)
    }

    private fun extractData(response: Response<QueryIsFavoriteResponseData>): QueryIsFavoriteResponseData {
        return response.data
    }

}
