/*
 * Stateless mapper in the setFavorite pipeline that returns the data field of the wrapped
 * Response, passing only the SetFavoriteResponseData on to SetFavoriteConsumer.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object SetFavoriteResponseMapper : Function<Response<SetFavoriteResponseData>, SetFavoriteResponseData> {
    override fun apply(response: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return extractData(response)
    }

    private fun extractData(response: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return response.data
    }
}
