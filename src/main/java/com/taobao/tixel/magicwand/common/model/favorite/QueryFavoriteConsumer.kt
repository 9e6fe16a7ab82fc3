/*
 * Receives the server's favorite-status result for a batch of videos. It hands the list to the
 * caller, then replaces the model's cached favorites with it.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import android.util.Log
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteResponseData
import io.reactivex.functions.Consumer

internal class QueryFavoriteConsumer(
    private val model: TopFavoriteModel,
    private val callback: ((List<VideoInfo>) -> Unit)

) : Consumer<QueryIsFavoriteResponseData> {
    override fun accept(data: QueryIsFavoriteResponseData) {
        handleQueryResult(data)
    }

    /**
     * 处理查询的结果，并返回给调用方
     */
    private fun handleQueryResult(data: QueryIsFavoriteResponseData) {
        Log.d(model.getTag(), "queryVideosIsFavorite  size = ${data.result.size} ,  ${data.result}")
        // The callback runs before the cache is replaced, so a call to model.isFavorite inside it
        // still sees the old state.
        callback.invoke(data.result)
        model.favoriteVideos.clear()
        model.favoriteVideos.addAll(data.result)
    }
}
