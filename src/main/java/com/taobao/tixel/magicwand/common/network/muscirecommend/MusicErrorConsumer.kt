/*
 * Handles the error path of the music recommendation request by logging the throwable's message
 * and passing that message to the model's listener, if one is set.
 */
package com.taobao.tixel.magicwand.common.network.muscirecommend

import android.util.Log
import io.reactivex.functions.Consumer

internal class MusicErrorConsumer(private val model: MusicRecommendModel) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Log.e("MusicRecommendModel", "music list error " + e.message)
        model.listener?.onFail(e.message)
    }
}
