/*
 * Unwraps a network Response to its data string, so the Rx chain carries only the payload.
 */
package com.taobao.tixel.pibusiness.template.detail

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal object ResponseDataMapper : Function<Response<String?>, String?> {
    override fun apply(response: Response<String?>): String? {
        return response.data
    }
}
