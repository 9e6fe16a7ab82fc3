package com.taobao.tixel.magicwand.common.model.favorite

import com.taobao.tixel.magicwand.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData

internal class FavoriteDataCallback(
    private val dataCenter: MaterialFavoriteDataCenter,
    private val callback: DataCallback2<GetFavoriteMaterialListResponseData>
) : DataCallback2<GetFavoriteMaterialListResponseData> {
    override fun onSuccess(data: GetFavoriteMaterialListResponseData?) {
        handleResponse(data)
    }

    override fun onError(message: String?) {
        callback.onError(message)
    }

    private fun handleResponse(response: GetFavoriteMaterialListResponseData?) {
        // A null response returns early, so the wrapped callback gets neither onSuccess nor
        // onError.
        response ?: return
        // The merge target is the data center's favorites list; fetched items with a tid already
        // present are dropped.
        val pendingList = dataCenter.favorites
        dataCenter.addDistinct(pendingList, response.result)
        // This runs after the merge, so the callback already sees the updated favorites.
        callback.onSuccess(response)
    }
}
