/*
 * Logs a failed request's message, or an empty string if there is none, then calls the callback
 * with null, which shows no dialog.
 */
package com.taobao.tixel.magicwand.business.updata

import android.util.Log

import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

import io.reactivex.functions.Consumer

internal class NewFeatureErrorConsumer(private val callback: (GetNewFeatureResponseData?) -> Unit) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.d("NewFeatureDataModel", throwable.message ?: "")
        callback.invoke(null)
    }

}
