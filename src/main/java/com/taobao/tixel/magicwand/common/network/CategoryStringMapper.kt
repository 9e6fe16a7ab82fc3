/*
 * Returns the data string of the main-category response, so CategoryIdsParser receives only the
 * raw JSON.
 */
package com.taobao.tixel.magicwand.common.network

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object CategoryStringMapper : Function<Response<String>, String> {

    override fun apply(t: Response<String>): String {
        return extractData(t)
    }

    private fun extractData(response: Response<String>): String {
        return response.data
    }
}
