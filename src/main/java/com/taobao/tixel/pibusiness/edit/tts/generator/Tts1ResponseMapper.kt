/*
 * Rx mapping step that passes only the response's data string downstream to Tts1ResultHandler.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

object Tts1ResponseMapper : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String {
        return extractText(response)
    }

    fun extractText(response: Response<String>): String {
        return response.data
    }
}
