/*
 * Passes successful live-begin data straight to the caller's callback. The callback takes a
 * nullable value because the error consumer shares its type and passes null.
 */
package com.taobao.tixel.magicwand.business.shootcut

import io.reactivex.functions.Consumer

internal class LiveBeginSuccessConsumer(private val callback: (LiveBeginResponseData?) -> Unit) :
        Consumer<LiveBeginResponseData> {
    override fun accept(t: LiveBeginResponseData) {
        onLiveBegin(t)
    }

    fun onLiveBegin(responseData: LiveBeginResponseData) {
        callback(responseData)
    }
}
