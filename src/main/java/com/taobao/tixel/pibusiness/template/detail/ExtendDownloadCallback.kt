package com.taobao.tixel.pibusiness.template.detail

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ExtendDownloadCallback(
    private val parent: ExtendResultConsumer
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        parent.callback(false, e.message ?:"")
    }

    /**
     * OkHttp calls this for any HTTP status; a non-2xx status or a failed read goes with false,
     * otherwise the body text, or an empty string, goes with true.
     */
    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            response.body()?.close()
            parent.callback(false, "HTTP ${response.code()}")
            return
        }
        val result = try {
            response.body()?.string()?:""
        } catch (e: IOException) {
            parent.callback(false, e.message ?:"")
            return
        }
        parent.callback(true, result)
    }
}
