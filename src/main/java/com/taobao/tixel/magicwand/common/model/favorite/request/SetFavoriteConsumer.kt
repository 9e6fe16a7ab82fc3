/*
 * Final consumer of the setFavorite pipeline. It only writes the response's success value to the
 * debug log, so the outcome never reaches the code that changed the favorite.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import io.reactivex.functions.Consumer

object SetFavoriteConsumer : Consumer<SetFavoriteResponseData> {
    override fun accept(response: SetFavoriteResponseData) {
        logUploadResult(response)
    }

    private fun logUploadResult(favoriteListResponseData: SetFavoriteResponseData) {
        Log.d(FavoriteApi.tagOf(), "uploadFavoriteStatus ${favoriteListResponseData.success}")
    }
}
