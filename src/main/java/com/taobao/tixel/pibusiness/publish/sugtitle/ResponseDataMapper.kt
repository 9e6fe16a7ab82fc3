/*
 * Maps an emitted network Response to its string data, so the consumers further down the stream
 * receive the raw JSON text.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal object ResponseDataMapper : Function<Any, Any> {

    override fun apply(o: Any): Any {
        val response = o as Response<String>
        return extractData(response)
    }

    @Throws(Exception::class)
    fun extractData(resp: Response<String>): String {
        return resp.data
    }
}
