/*
 * Unwraps a Response to its data string, so the request chain passes only the payload on.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object ResponseDataMapper : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String {
        return response.data
    }
}
