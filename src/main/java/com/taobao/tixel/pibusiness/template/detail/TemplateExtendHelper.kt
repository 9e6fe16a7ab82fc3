/*
 * Sends the material-extend request for one template. It returns early on a null detail and while
 * a request is still running, tracked by the shared isExtending flag. The result goes through
 * ResponseDataMapper to ExtendResultConsumer, and errors go to ErrorConsumer.
 */
package com.taobao.tixel.pibusiness.template.detail

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder

class TemplateExtendHelper {
    companion object {
        /**
         * Shared by all callers. It is set here and cleared by ExtendResultConsumer when a result
         * arrives.
         */
        var isExtending = false

        @SuppressLint("CheckResult")
        fun requestExtend(detail: MaterialDetail?, extendCallback: (Boolean, String) -> Unit) {
            if (detail == null) {
                return
            }

            // A second call while one is in flight returns without invoking its callback.
            if (isExtending){
                return
            }
            isExtending = true
            val body = JSONObject()
            body["bizLine"] = "qinpai"
            body["bizScene"] = "qinpai"
            body["clientVersion"] = 207
            val jsonArray = JSONArray()
            jsonArray.add(detail.tid)
            // materialId is sent as the JSON text of a one-element array holding the tid, not as a
            // nested array.
            body["materialId"] = jsonArray.toJSONString()
            val params =
                RequestBuilder<Any, String>(body, DefaultResponse::class.java)
                    .setApi("mtop.alibaba.tspeditor.material.extend.specified.get", "1.0")

            // The disposable from subscribe is not kept, which the CheckResult suppression
            // permits.
            params
                .toSingle()
                .map(ResponseDataMapper)
                .subscribe(ExtendResultConsumer(extendCallback), ErrorConsumer<Any>(extendCallback))
        }
    }
}
