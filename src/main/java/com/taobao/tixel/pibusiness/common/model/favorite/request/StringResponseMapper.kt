/*
 * Map step of the favorite-list request, which turns a Response of String into its `data` string.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

/**
 *　字符串响应消息解析器
 */
object StringResponseMapper : Function<Response<String>, String> {
    override fun apply(t: Response<String>): String {
        return extractString(t)
    }

    /**
     * Returns the data string unchanged.
     */
    fun extractString(resp: Response<String>): String{
        return resp.data
    }
}
