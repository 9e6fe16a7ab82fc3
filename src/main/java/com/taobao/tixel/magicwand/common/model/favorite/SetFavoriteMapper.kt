/*
 * A stateless singleton used in the set-favorite Rx chain that unwraps Response into its data for
 * SetFavoriteConsumer.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData
import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object SetFavoriteMapper : Function<Response<SetFavoriteResponseData>, SetFavoriteResponseData> {

    override fun apply(response: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return extractData(response)
    }

    private fun extractData(response: Response<SetFavoriteResponseData>): SetFavoriteResponseData {
        return response.data
    }
}
