/*
 * Passes each success value, cast to String, to a callback and swallows anything the callback
 * throws.
 */
package com.taobao.tixel.gear.base.request

import io.reactivex.functions.Consumer

class SuccessConsumer<T>(private val callback: ((String) -> Unit)) : Consumer<T> {

    override fun accept(res: T) {
        invokeCallback(res as String)
    }

    private fun invokeCallback(res: String) {
        try {
            callback.invoke(res)
        }catch (t: Throwable) { }
    }

}
