/*
 * Handles the success path of the music recommendation request and turns the raw reply into either
 * a music list or a failure for the model's listener.
 */
package com.taobao.tixel.magicwand.common.network.muscirecommend

import android.util.Log
import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Consumer

internal class MusicListConsumer(private val model: MusicRecommendModel) : Consumer<Any> {

    override fun accept(o: Any?) {
        // The value is cast unchecked to a Response of MusicRecommendResponseData before it is
        // inspected.
        handleResponse(o as Response<MusicRecommendResponseData>)
    }

    private fun handleResponse(response: Response<MusicRecommendResponseData>) {
        // A missing data object and a missing result list are both reported as the failure message
        // "null data", so onMusicList is never called with a null list.
        if (response.data == null || response.data!!.result == null) {
            Log.e("MusicRecommendModel", "music list error ")
            model.listener?.onFail("null data")
        } else {
            model.listener?.onMusicList(response.data!!.result!!)
            Log.i("MusicRecommendModel", "music list = " + response.data!!.result!!.joinToString (","))

        }
    }
}
