/*
 * Takes the extension response and reads the resourceExtUrl of the first materialList entry. It
 * then downloads that URL, and ExtendDownloadCallback delivers the download result into the same
 * callback.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer
import okhttp3.OkHttpClient
import okhttp3.Request

class MaterialExtendConsumer(val callback: (isSuccess : Boolean, result : String) -> Unit) : Consumer<String> {
    override fun accept(t: String?) {
        var zipUrl: String? = null
        try {
            Log.d("TemplateExtendHelper", "result:$t")
            // Cleared before parsing, so a bad response still frees TemplateExtendRequester for a
            // new request.
            TemplateExtendRequester.setRequesting(false)
            val resultArray = JSON.parseObject(t).getJSONArray("materialList")
            zipUrl = resultArray?.getJSONObject(0)?.getString("resourceExtUrl")
            if (TextUtils.isEmpty(zipUrl)) {
                callback.invoke(false, "resourceExtUrl is null")
            } else {
                //下载
                val request = Request.Builder().url(zipUrl!!).get().build()
                OkHttpClient().newCall(request).enqueue(ExtendDownloadCallback(this))
            }
        } catch (e : Exception) {
            callback.invoke(false, e.message ?: "")
        }
    }
}
