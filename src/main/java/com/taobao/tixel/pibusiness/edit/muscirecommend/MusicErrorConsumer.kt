/*
 * Reports a failed recommendation request by logging the throwable's message and passing that same
 * message, which may be null, to the model's listener.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.util.Log
import io.reactivex.functions.Consumer

internal class MusicErrorConsumer<T>(internal val model: MusicRecommendModel) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Log.e(MusicRecommendModel.TAG, "music list error " + error.message)
        model.mListener.onFail(error.message)
    }
}
