/*
 * Unwraps a TemplateResultData response to its data field for ImageTagResultTask's request; apply
 * only delegates to extract.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.taobao.tixel.pibusiness.common.network.request.Response
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateResultData
import io.reactivex.functions.Function

internal object TagResultMapper : Function<Response<TemplateResultData>, TemplateResultData> {
    override fun apply(resp: Response<TemplateResultData>): TemplateResultData {
        return extract(resp)
    }

    fun extract(resp: Response<TemplateResultData>): TemplateResultData {
        return resp.data
    }
}
