/*
 * Unwraps a TemplateListData response to its data field for MaterialListTask's request; apply only
 * delegates to extract.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.taobao.tixel.pibusiness.common.network.request.Response
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateListData
import io.reactivex.functions.Function

internal object TemplateListMapper : Function<Response<TemplateListData>, TemplateListData> {
    override fun apply(resp: Response<TemplateListData>): TemplateListData {
        return extract(resp)
    }

    fun extract(resp: Response<TemplateListData>): TemplateListData {
        return resp.data
    }
}
