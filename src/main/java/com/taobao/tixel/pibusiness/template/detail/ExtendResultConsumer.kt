/*
 * Handles the result of the extend request. It clears TemplateExtendHelper.isExtending, reads
 * resourceExtUrl from the first materialList entry, and downloads that URL asynchronously through
 * ExtendDownloadCallback, which reports back through this same callback.
 */
package com.taobao.tixel.pibusiness.template.detail

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer
import okhttp3.OkHttpClient
import okhttp3.Request

class ExtendResultConsumer(
    val callback: (Boolean, String) -> Unit
) : Consumer<String?> {
    override fun accept(data: String?) {
        parseExtendResult(data)
    }

    fun parseExtendResult(data: String?) {
        try {
            Log.d("TemplateExtendHelper", "result:$data")
            // The flag is cleared before parsing, so a later requestExtend is unblocked even if
            // parsing throws.
            TemplateExtendHelper.isExtending = false
            var materialList = JSON.parseObject(data).getJSONArray("materialList")
            val material = materialList?.getJSONObject(0)
            val resourceExtUrl = material?.getString("resourceExtUrl")

            // TextUtils.isEmpty covers both a null and an empty URL, so the non-null assertion in
            // the other branch holds.
            if (TextUtils.isEmpty(resourceExtUrl)) {
                callback(false, "resourceExtUrl is null")
            } else {
                val request = Request.Builder().url(resourceExtUrl!!).get().build()
                OkHttpClient().newCall(request)
                    .enqueue(ExtendDownloadCallback(this))
            }
        } catch (e: java.lang.Exception) {
            // A parse failure is reported as false with the exception message, or an empty string
            // if there is none.
            callback(false, e.message ?: "")
        }

    }
}
