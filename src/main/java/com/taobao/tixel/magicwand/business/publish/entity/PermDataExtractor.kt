/*
 * Maps a permission response wrapper to its data string, which may be null, for the next step.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object PermDataExtractor : Function<Response<String?>, String?> {
    override fun apply(publishPermResponse: Response<String?>): String? {
        return publishPermResponse.data
    }
}
