/*
 * Passes the outcome of the extension download to the owning MaterialExtendConsumer's callback. On
 * success it passes the body text, or an empty string for a null body; on a network or
 * body-reading failure it passes the error message.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ExtendDownloadCallback(val materialExtendConsumer: MaterialExtendConsumer) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        materialExtendConsumer.callback.invoke(false, e.message ?: "")
    }

    override fun onResponse(call: Call, response: Response) {
        val result = try {
            response.body()?.string() ?: ""
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        materialExtendConsumer.callback.invoke(true, result)
    }
}
