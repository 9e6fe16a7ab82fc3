/*
 * Requests one content detail record by content id over an mtop API and reports the outcome
 * through the single callback. The success parser and the error handler both receive that
 * callback, so a caller gets its answer in one place.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder

object ContentDetailFetcher {
    @SuppressLint("CheckResult")
    fun fetchContentDetail(contentId: String, callback: (success: Boolean, data: JSONObject?) -> Unit) {
        val params =
            JSONObject().also { obj -> obj["contentId"] = contentId; obj["source"] = "guangguang" }
        RequestBuilder<Any, String>(params, DefaultResponse::class.java).setApi(
            "mtop.taobao.content.detail.mix.detail.h5", "1.0"
        ).disableEcode().disableSession().toSingle().map(ResponseDataMapper).subscribe(
            ShopVideoInfoParser<Any>(callback),
            ShopVideoInfoErrorHandler<Any>(callback)
        )
    }
}
