/*
 * Returns the data string of a wrapped Response, which requestFavoriteList passes to
 * FavoriteListParser as the raw payload.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object StringDataMapper : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String {
        return extractData(response)
    }

    private fun extractData(response: Response<String>): String {
        return response.data
    }
}
