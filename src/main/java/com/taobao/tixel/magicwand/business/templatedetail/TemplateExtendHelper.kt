/*
 * Fetches a material's extension resource in two steps. First an MTOP request is sent with the
 * material's tid. Its reply's first materialList entry gives a resourceExtUrl, and a plain OkHttp
 * GET then downloads that URL's body. Every outcome reaches the caller as (success, text) through
 * the callback. A companion flag shared by all callers drops new calls while the first step is
 * pending.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import io.reactivex.functions.Consumer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TemplateExtendHelper {
    companion object {
        /**
         * Set before the MTOP request and cleared when that request answers or fails, not when the
         * later download ends.
         */
        var requesting = false

        @SuppressLint("CheckResult")
        fun requestExtend(material: MaterialDetail?, callback: (Boolean, String) -> Unit) {
            // A null material, or a call made while requesting is true, returns without ever
            // invoking the callback.
            if (material != null) {
                if (!requesting) {
                    requesting = true
                    val params = JSONObject()
                    params["bizLine"] = "qinpai"
                    params["bizScene"] = "qinpai"
                    params["clientVersion"] = 207
                    val imageIds = JSONArray()
                    imageIds.add(material.tid)
                    // materialId is sent as a one-element JSON array serialized to a string, not
                    // as a bare id.
                    params["materialId"] = imageIds.toJSONString()
                    RequestBuilder(params, DefaultResponse::class.java)
                        .setTarget("mtop.alibaba.tspeditor.material.extend.specified.get", "1.0")
                        .withoutECode()
                        .withoutSession()
                        .toSingle()
                        .map {
                            // Only the response's data string is passed on to parsing.
                            it.data
                        }
                        .subscribe(Consumer {
                            try {
                                Log.d("TemplateExtendHelper", "result:$it")
                                // Cleared before parsing, so a malformed reply cannot leave later
                                // calls blocked.
                                requesting = false
                                // A missing materialList or field yields null and is reported as
                                // failure below. An empty materialList throws instead, and the
                                // catch reports that.
                                val json = JSON.parseObject(it).getJSONArray("materialList")?.getJSONObject(0)?.getString("resourceExtUrl")
                                if (TextUtils.isEmpty(json)) {
                                    callback.invoke(false, "resourceExtUrl is null")
                                } else {
                                    val request: Request = Request.Builder()
                                        .url(json!!)
                                        .get()
                                        .build()
                                    // A new client is built for each download, and enqueue runs
                                    // the callbacks below on an OkHttp worker thread rather than
                                    // the caller's.
                                    val call: Call = OkHttpClient().newCall(request)
                                    call.enqueue(object : Callback {
                                        override fun onFailure(call: Call, e: IOException) {
                                            callback.invoke(false, e.message ?: "")
                                        }

                                        @Throws(IOException::class)
                                        override fun onResponse(
                                            call: Call,
                                            response: Response
                                        ) {
                                            // A non-2xx status is reported as failure. A
                                            // successful response with a missing body becomes "".
                                            if (!response.isSuccessful) {
                                                response.body()?.close()
                                                callback.invoke(false, "HTTP ${response.code()}")
                                                return
                                            }
                                            // string() reads the whole body and closes it.
                                            val meta = response.body()?.string() ?: ""
                                            callback.invoke(true, meta)
                                        }
                                    })
                                }
                            } catch (t: Exception) {
                                // Catches parse errors, so the caller gets false with the
                                // exception message, or "" when there is none.
                                callback.invoke(false, t.message ?: "")
                            }
                        }, Consumer {
                            // A failed MTOP request also clears the flag before reporting.
                            requesting = false
                            callback.invoke(false, it?.message ?: "")
                        })
                }
            }
        }
    }
}
