/*
 * Maps a network Response<String> to its data string, so an Rx chain can go on with the payload
 * alone.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal object StringDataMapper : Function<Response<String>, String> {
    override fun apply(resp: Response<String>): String {
        return resp.data
    }
}
