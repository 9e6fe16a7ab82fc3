/*
 * Unwraps a TemplateResultData response to its data field, so fetchTemplate's Single emits the
 * data itself; apply only delegates to extract.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

internal object TemplateResultMapper : Function<Response<TemplateResultData>, TemplateResultData> {
    override fun apply(resp: Response<TemplateResultData>): TemplateResultData {
        return extract(resp)
    }

    fun extract(resp: Response<TemplateResultData>): TemplateResultData {
        return resp.data
    }
}
