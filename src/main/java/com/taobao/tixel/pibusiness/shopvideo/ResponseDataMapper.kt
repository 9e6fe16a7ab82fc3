/*
 * Unwraps a network response to its data string for the next step of an Rx chain.
 */
package com.taobao.tixel.pibusiness.shopvideo

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

object ResponseDataMapper : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String? {
        return response.data
    }
}
