/*
 * Unwraps the smart-cut detail response to its raw data string for ZhjDetailConsumer.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object ZhjDetailMapper : Function<Response<String>, String> {
    override fun apply(t: Response<String>): String {
        return t.data
    }
}
