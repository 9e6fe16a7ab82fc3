/*
 * Terminal success consumer for the set-favorite request; it only logs the server's success flag.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import android.util.Log
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData
import io.reactivex.functions.Consumer

internal class SetFavoriteConsumer(
    private val model: TopFavoriteModel
) : Consumer<SetFavoriteResponseData> {

    override fun accept(data: SetFavoriteResponseData) {
        handleResponse(data)
    }

    private fun handleResponse(data: SetFavoriteResponseData) {
        Log.d(model.getTag(), "uploadFavoriteStatus ${data.success}")
    }

}
