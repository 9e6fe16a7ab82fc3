/*
 * Extracts the string data payload from a response for the query request chain.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.magicwand.common.network.request.Response

object StringResponseMapper : io.reactivex.functions.Function<Response<String>, String> {
    override fun apply(t: Response<String>): String {
        return t.data
    }
}
