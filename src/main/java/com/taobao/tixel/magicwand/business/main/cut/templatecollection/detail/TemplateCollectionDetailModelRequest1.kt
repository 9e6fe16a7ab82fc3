/*
 * Unwraps a network Response into its data payload, so it can serve as an RxJava mapping function
 * that turns the response stream into a stream of payloads.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

object TemplateCollectionDetailModelRequest1 : Function<Response<GetMaterialByIdsResponseData>, GetMaterialByIdsResponseData> {

    override fun apply(resp: Response<GetMaterialByIdsResponseData>): GetMaterialByIdsResponseData? {
        return resp.data
    }

}
