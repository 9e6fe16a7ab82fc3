/*
 * Extracts the data string from a network response; it serves as the map step after an Mtop
 * request.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object ResponseDataMapper : Function<Response<String>, String> {
    override fun apply(resp: Response<String>): String {
        return resp.data
    }
}
