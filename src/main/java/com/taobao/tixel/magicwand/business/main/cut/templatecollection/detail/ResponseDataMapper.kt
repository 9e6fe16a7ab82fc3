/*
 * Sits in the request chain between the network single and the success consumer, reducing each
 * response wrapper to its data payload.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

/**
 * Maps the rpc response to the actual entity we care about
 */
internal object ResponseDataMapper: Function<Response<GetMaterialByIdsResponseData>, GetMaterialByIdsResponseData> {
    /**
     * A stateless singleton, so one instance serves every request chain.
     */
    override fun apply(o: Response<GetMaterialByIdsResponseData>): GetMaterialByIdsResponseData = unwrapData(o)

    private fun unwrapData(resp: Response<GetMaterialByIdsResponseData>):GetMaterialByIdsResponseData {
        return resp.data
    }
}
