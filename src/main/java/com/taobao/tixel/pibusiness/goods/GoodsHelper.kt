/*
 * Fetches item details for a JSON array of item ids and reports the result list through a
 * callback. loadData serializes the ids, and requestItems sends them and maps the response with
 * GoodsDataMapper. Errors reach the callback as null.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder

class GoodsHelper {

    companion object {

        fun loadData(param: JSONArray, callback: (List<ItemData>?) -> Unit) {
            val itemIds = param.toJSONString()
            requestItems(itemIds) {
                // This is null when the request fails, because RequestErrorConsumer passes null,
                // or when the response data is null.
                callback(it?.result)
            }
        }

        @SuppressLint("CheckResult")
        private fun requestItems(itemIds: String, callback: (GoodsListResponseData?) -> Unit) {
            val params = JSONObject()
            // The whole array is sent as one JSON string, so an array holding 1 and 2 is sent as
            // "[1,2]".
            params["itemIds"] = itemIds
            RequestBuilder<Any, GoodsListResponseData>(
                    params, GoodsListResponse::class.java)
                    .setApi("mtop.mediainteraction.component.iteminfo.list", "1.0")
                    .disableEcode()
                    .disableSession()
                    .toSingle()
                    .map(GoodsDataMapper)
                    .subscribe(GoodsListConsumer<Any>(callback), RequestErrorConsumer(callback))
        }
    }
}
