/*
 * Rx mapping step that unwraps a permission response and passes only its data payload downstream.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

object PublishPermMapper:Function<Response<PublishPerm>, PublishPerm>{
    override fun apply(t: Response<PublishPerm>): PublishPerm = t.data
}
