/*
 * Reduces the raw credentials reply to its data object inside the RxJava chain. If data is null,
 * RxJava 2 rejects the null mapping result and the chain fails into OssTokenErrorConsumer.
 */
package com.taobao.tixel.magicwand.common.oss

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

object OssResponseMapper : Function<Any, OssResponseData?> {
    override fun apply(o: Any): OssResponseData? {

        val response = o as Response<OssResponseData?>
        return extractData(response)
    }
    private fun extractData(resp: Response<OssResponseData?>): OssResponseData? {
        return resp.data
    }
}
