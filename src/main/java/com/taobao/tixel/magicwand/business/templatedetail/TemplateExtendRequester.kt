/*
 * Sends at most one material extension request at a time. The companion's flag is set here and
 * cleared by MaterialExtendConsumer when the response arrives. ResponseDataMapper unwraps the
 * response and hands it to that consumer, while errors go to ErrorConsumer.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

class TemplateExtendRequester {
    companion object {
        private var isExtendRequesting = false

        fun isRequesting() : Boolean {
            return isExtendRequesting
        }

        fun setRequesting(isRequesting : Boolean) {
            isExtendRequesting = isRequesting
        }

        @SuppressLint("CheckResult")
        fun requestExtend(materialDetail : MaterialDetail?, callback: (isSuccess: Boolean, result: String) -> Unit) {
            // A null material or a request already in flight returns without ever invoking the
            // callback.
            if (materialDetail == null) {
                return
            }
            if (isRequesting()) {
                return
            }
            setRequesting(true)
            val requestBody = JSONObject().apply {
                this["bizLine"] = "qinpai"
                this["bizScene"] = "qinpai"
                this["clientVersion"] = 207
                // The single tid is wrapped in a JSON array and sent as its string form, so a
                // numeric tid of 7 is sent as "[7]".
                this["materialId"] = JSONArray().apply {
                    add(materialDetail.tid)
                }.toJSONString()
            }
            MtopRequest2(requestBody, DefaultResponse::class.java)
                    .setApi("mtop.alibaba.tspeditor.material.extend.specified.get", "1.0")
                    .prepare()
                    .build()
                    .toSingle().map(ResponseDataMapper)
                    .subscribe(MaterialExtendConsumer(callback), ErrorConsumer<Any>(callback))
        }
    }
}
