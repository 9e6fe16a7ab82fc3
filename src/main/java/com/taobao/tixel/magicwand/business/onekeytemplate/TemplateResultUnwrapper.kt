/*
 * Returns exactly what TemplateResultMapper returns, with apply delegating to unwrapResult, so
 * either object can serve as the mapping function in an RxJava chain.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

/**
 * Unwraps a [Response] to its data payload.
 */
object TemplateResultUnwrapper : Function<Response<TemplateResultData>, TemplateResultData> {
    @Throws(Exception::class)
    override fun apply(t: Response<TemplateResultData>): TemplateResultData {
        return unwrapResult(t)
    }

    fun unwrapResult(resp: Response<TemplateResultData>): TemplateResultData {
        return resp.data
    }
}
