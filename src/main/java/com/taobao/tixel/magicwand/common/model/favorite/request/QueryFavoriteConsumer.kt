/*
 * Takes the mapped favorite-query response, logs the size and contents of its result list, and
 * passes that list unchanged to the callback that FavoriteApi.queryIsFavorite was given.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import android.util.Log
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.tagOf
import io.reactivex.functions.Consumer

class QueryFavoriteConsumer(
    private val callback: (List<MaterialDetail>) -> Unit
) : Consumer<QueryIsMaterialFavoriteResponseData> {

    override fun accept(response: QueryIsMaterialFavoriteResponseData) {
        dispatchResult(response)
    }

    private fun dispatchResult(responseData: QueryIsMaterialFavoriteResponseData) {
        Log.d(
            FavoriteApi.tagOf(),
            "queryIsFavorite  size = ${responseData.result.size} ,  ${responseData.result}"
        )
        callback.invoke(responseData.result)
    }
}
