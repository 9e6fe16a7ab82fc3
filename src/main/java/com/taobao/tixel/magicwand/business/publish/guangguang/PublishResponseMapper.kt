/*
 * Rx mapping step that unwraps a publish-content response, so that consumers taking
 * PublishContentResponseData, such as PublishSuccessReporter, receive only its data payload.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.taobao.tixel.magicwand.common.network.publish.PublishContentResponseData
import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

object PublishResponseMapper :Function<Response<PublishContentResponseData>, PublishContentResponseData>{
    override fun apply(t: Response<PublishContentResponseData>): PublishContentResponseData =
        t.data
}
