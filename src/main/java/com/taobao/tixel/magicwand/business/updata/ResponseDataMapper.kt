/*
 * Unwraps the network Response to its data field, so the consumers further down UpdateHelper's
 * request chain receive GetNewFeatureResponseData directly.
 */
package com.taobao.tixel.magicwand.business.updata

import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

internal object ResponseDataMapper :
    Function<Response<GetNewFeatureResponseData>, GetNewFeatureResponseData> {
    override fun apply(resp: Response<GetNewFeatureResponseData>): GetNewFeatureResponseData {
        return resp.data
    }

}
