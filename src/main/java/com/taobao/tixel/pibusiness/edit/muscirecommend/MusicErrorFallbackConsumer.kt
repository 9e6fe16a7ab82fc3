/*
 * Receives errors from the video-based request and, like MusicErrorConsumer, logs the throwable's
 * message and forwards it, possibly null, to onFail.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.util.Log
import io.reactivex.functions.Consumer

internal class MusicErrorFallbackConsumer<T>(internal val model: MusicRecommendModel) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Log.e(MusicRecommendModel.TAG, "music list error " + error.message)
        model.mListener.onFail(error.message)
    }
}
