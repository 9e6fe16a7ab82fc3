package com.taobao.tixel.magicwand.business.mainpage

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

/**
 * Passes the response's data field through unchanged.
 */
internal object PublishPermMapper : Function<Response<String>, String> {
    override fun apply(publishPermResponse: Response<String>): String {
        return publishPermResponse.data
    }
}
