/*
 * Parses the publish result JSON string and tells the caller whether publishing succeeded, passing
 * a content id only on success.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.reactivex.functions.Consumer

internal class PublishResultConsumer(private val callback: (success: Boolean, contentId: String?) -> Unit) : Consumer<String> {
    override fun accept(t: String) {
        handlePublishResult(t)
    }

    fun handlePublishResult(data: String) {
        try {
            val jo: JSONObject? = JSON.parseObject(data)
            jo?.run {
                val success = this.getBoolean("success")
                // A parse exception, a null object or a false success flag all end in
                // callback(false, null), so contentId is read only when success is true.
                if (success) {
                    callback(true, this.getString("contentId"))
                } else {
                    callback(false, null)
                }
            } ?: callback(false, null)
        } catch (e: Throwable) {
            callback(false, null)
        }
    }

}
