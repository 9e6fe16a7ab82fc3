/*
 * Fetches item details for a JSON array of item ids over an MTOP request. loadData turns the array
 * into a JSON string and sends it as the single "itemIds" field. ResponseDataMapper unwraps the
 * response, and success and failure each reach the wrapped callback. On failure,
 * ItemsErrorConsumer passes it null.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

class GoodsHelper {
    companion object {
        /**
         * The lint suppression covers the ignored Disposable that subscribe returns. The request
         * is never kept or cancelled here.
         */
        @SuppressLint("CheckResult")
        private fun requestItems(
            itemId: String,
            callback: (data: GoodsListResponseData?) -> Unit
        ) {
            val requestVO = JSONObject()
            requestVO["itemIds"] = itemId
            MtopRequest2(requestVO, GoodsListResponse::class.java)
                .setApi("mtop.mediainteraction.component.iteminfo.list", "1.0")
                .setRequestOptions()
                .toObservable()
                .toSingle()
                .map(ResponseDataMapper)
                .subscribe(ResultConsumer<Any>(callback), ItemsErrorConsumer(callback))
        }

        fun loadData(param: JSONArray, callback: (List<ItemData>?) -> Unit) {
            val jsonString = param.toJSONString()
            // The caller's list callback is wrapped in LoadDataCallback so it can be used as the
            // response-data callback that requestItems expects.
            requestItems(jsonString, LoadDataCallback(callback))
        }
    }
}
