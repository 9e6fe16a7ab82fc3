/*
 * Maps a network Response to its TemplateResultData payload inside an RxJava chain; apply and
 * unwrapResult both return resp.data.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object TemplateResultMapper : Function<Response<TemplateResultData>, TemplateResultData> {
    @Throws(Exception::class)
    override fun apply(t: Response<TemplateResultData>): TemplateResultData {
        return unwrapResult(t)
    }

    fun unwrapResult(resp: Response<TemplateResultData>): TemplateResultData {
        return resp.data
    }
}
