/*
 * Unwraps any Response<String> to its data string, the same step the typed string mappers perform.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object StringDataMapper : Function<Response<String>, String> {
    override fun apply(t: Response<String>): String {
        return t.data
    }

}
