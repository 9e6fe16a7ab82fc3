/*
 * Sends one MTOP request and hands the response's data string to a callback. The request is built
 * with RequestBuilder, its Single maps each response to its data, and success and failure go to
 * the given callbacks. The returned Disposable can cancel the request.
 */
package com.taobao.tixel.gear.base.request

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import io.reactivex.disposables.Disposable
import mtopsdk.mtop.domain.MethodEnum

object MtopApi {

    /**
     * The socketTimeout default of -1 leaves the timeout unset, because RequestBuilder applies
     * only values above zero.
     */
    fun request(api: String,
                params: JSONObject? = null,
                succCallback: ((String) -> Unit),
                errorCallback: ((Throwable) -> Unit)?,
                version: String = "1.0",
                socketTimeout: Int = -1,
                method: MethodEnum = MethodEnum.GET): Disposable {

        // When params is null, the JSON text of a null object is passed instead, and
        // RequestBuilder serializes this value again for the request data.
        val jsonObjectParam = params as Any? ?: JSON.toJSONString(null as JSONObject?) as Any
        return RequestBuilder<Any, String>(jsonObjectParam, DefaultResponse::class.java)
                .withApiNameAndVersion(api, version)
                .withMethod(method)
                .disableEcode()
                .disableSession()
                .withSocketTimeout(socketTimeout)
                .toSingle()
                .map(ResponseDataMapper)
                .subscribe(SuccessConsumer(succCallback), ErrorConsumer<Any>(errorCallback))
    }

}
