/*
 * Unwraps a Response<String> into its data text, which queryEditConfigs maps before passing it to
 * EditConfigQueryConsumer.
 */
package com.taobao.tixel.magicwand.business.main.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object QueryResponseMapper : Function<Response<String>, String> {
    override fun apply(resp: Response<String>): String {
        return resp.data
    }
}
