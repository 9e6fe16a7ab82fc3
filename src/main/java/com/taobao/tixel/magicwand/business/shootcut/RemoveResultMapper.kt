/*
 * Unwraps a remove-content response to its raw data string for RemoveResultConsumer.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object RemoveResultMapper : Function<Response<String>, String> {
    override fun apply(t: Response<String>): String {
        return t.data
    }

}
