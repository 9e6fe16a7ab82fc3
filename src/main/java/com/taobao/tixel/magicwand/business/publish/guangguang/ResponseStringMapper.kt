/*
 * Rx mapping step that unwraps a response and passes its string data payload downstream.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.taobao.tixel.magicwand.common.network.request.Response

import io.reactivex.functions.Function

object ResponseStringMapper :Function<Response<String>, String>{
    override fun apply(t: Response<String>): String = t.data
}
