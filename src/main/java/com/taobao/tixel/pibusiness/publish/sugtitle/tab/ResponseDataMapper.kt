/*
 * Adapts an RxJava Function so a Response<String> can be mapped to its data string; INSTANCE is
 * one shared instance, exposed to Java as a static field.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal class ResponseDataMapper : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String {
        return extractData(response)
    }

    fun extractData(resp: Response<String>): String {
        return resp.data
    }

    companion object {
        @JvmField
        val INSTANCE = ResponseDataMapper()
    }
}
