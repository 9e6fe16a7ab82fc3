/*
 * Turns a successful recommendation response into a listener call: accept casts the emitted value
 * and hands it to handleMusicData, which reports either the result list or a failure.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.util.Log
import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Consumer

internal class MusicDataResponseConsumer<T>(internal val model: MusicRecommendModel) : Consumer<T> {
    override fun accept(t: T) {
        handleMusicData(t as Response<MusicRecommendResponseData>)
    }

    fun handleMusicData(response: Response<MusicRecommendResponseData>) {
        val data = response.getData()
        // A missing body or a missing result list both end in onFail with the fixed message "null
        // data".
        if(data != null && data.result != null) {
            model.mListener.onSuccess(data.result)
            Log.i(MusicRecommendModel.TAG, "music list = " + data.result.joinToString(","))
        } else {
            Log.e(MusicRecommendModel.TAG, "music list error ")
            model.mListener.onFail("null data")
        }
    }
}
