package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Answers a page's httpRequest call: a JSON object body is sent back as it is, any other body
 * under "data"; a failed request or an error status is sent back as an error.
 */
internal class ResponseCallback(private val dispatchEvent: DispatchEvent) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        ResponseHolder.sendError(dispatchEvent, "-1", "request fail: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body()?.string() ?: ""
        if (!response.isSuccessful) {
            ResponseHolder.sendError(dispatchEvent, response.code().toString(), body)
            return
        }
        val result = try {
            JSON.parseObject(body)
        } catch (e: Throwable) {
            null
        } ?: JSONObject().apply { put("data", body) }
        ResponseHolder.sendResult(dispatchEvent, result)
    }
}
