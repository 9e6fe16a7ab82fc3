/*
 * Wraps a caller's callback for the favorite-list request. On success it merges the returned items
 * into the data center's favorites and then passes the response on. Errors pass straight through.
 */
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
        // A null response is reported to the wrapped callback as an error, without a merge.
        response ?: return callback.onError(null)
        // Despite its name, this is the data center's live favorites list, so the merge below
        // changes what getFavorites() returns.
        val pendingList = dataCenter.favorites
        // The merge happens before onSuccess, so the callback already sees the merged list.
        dataCenter.addDistinct(pendingList, response.result)
        callback.onSuccess(response)
    }
}
