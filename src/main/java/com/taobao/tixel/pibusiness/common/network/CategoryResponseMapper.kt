/*
 * Unwraps a Response<String> to its data string, so it can serve as the Function in an Rx map
 * step.
 */
package com.taobao.tixel.pibusiness.common.network

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

object CategoryResponseMapper : Function<Response<String>, String> {

    override fun apply(resp: Response<String>): String {
        return extractData(resp)
    }

    fun extractData(resp: Response<String>): String {
        return resp.data
    }

}
