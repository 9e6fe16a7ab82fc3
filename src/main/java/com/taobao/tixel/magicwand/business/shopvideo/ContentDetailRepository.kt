/*
 * Fetches content detail for one content id through an Mtop request and reports the outcome to the
 * given callback. ResponseDataMapper reduces the response to its data string. On success
 * ShopInfoParser receives it, and on error ShopInfoErrorHandler runs; both wrap the same callback.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

object ContentDetailRepository {
    /**
     * The returned disposable is not kept, so the request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun fetchContentDetail(
        contentId: String,
        callback: (success: Boolean, data: JSONObject?) -> Unit) {
        val params = JSONObject().apply {
            put("contentId", contentId)
            put("source", "guangguang")
        }
        MtopRequest2(
            params,
            DefaultResponse::class.java
        )
            .api("mtop.taobao.content.detail.mix.detail.h5","1.0")
            .configure()
            .build()
            .toSingle()
            .map(ResponseDataMapper)
            .subscribe(ShopInfoParser<Any>(callback), ShopInfoErrorHandler<Any>(callback))
    }
}
