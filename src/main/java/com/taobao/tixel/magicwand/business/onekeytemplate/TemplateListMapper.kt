/*
 * Serves as an RxJava mapping function that strips the network Response wrapper and returns its
 * TemplateList payload; apply just delegates to unwrapTemplateList, which can also be called
 * directly.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateModel.TemplateList
import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object TemplateListMapper : Function<Response<TemplateList>, TemplateList> {
    @Throws(Exception::class)
    override fun apply(t: Response<TemplateList>): TemplateList {
        return unwrapTemplateList(t)
    }

    fun unwrapTemplateList(resp: Response<TemplateList>): TemplateList {
        return resp.data
    }
}
