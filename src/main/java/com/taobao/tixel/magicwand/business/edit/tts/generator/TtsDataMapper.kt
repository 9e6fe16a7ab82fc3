/*
 * Maps the v1 TTS response object to its data string. The cast checks only the Response type, and
 * any exception thrown here goes to the Rx error handler.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object TtsDataMapper : Function<Any, String> {
    fun extractData(resp: Response<String>): String {
        return resp.data
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): String {
        return extractData(t as Response<String>)
    }
}
