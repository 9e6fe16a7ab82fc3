/*
 * Stateless RxJava Function that unwraps a network Response into its string data, which may be
 * null.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object MaterialResponseMapper : Function<Response<String>, String?> {
    override fun apply(resp: Response<String>): String? {
        return resp.data
    }
}
