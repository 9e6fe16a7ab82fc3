/*
 * Applies a smart-cut detail response to the GoodVideoPreviewInfo it was built with. It then
 * reports success or failure through the boolean callback.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut
import io.reactivex.functions.Consumer

internal class ZhjDetailConsumer(
    private val goodVideoInfo: GoodVideoPreviewInfo,
    private val callback: (Boolean) -> Unit
) : Consumer<String> {
    override fun accept(t: String) {
        handleDetailResult(t)
    }

    fun handleDetailResult(data: String) {
        try {
            val jo: JSONObject? = JSON.parseObject(data)
            jo?.run {
                val fragmentUrl = this.getString("fragmentUrl")
                goodVideoInfo.fragmentUrl = fragmentUrl
                // If smartCut is absent, getJSONObject returns null and toJSONString throws. The
                // catch then reports false, but fragmentUrl has already been written.
                val smartCutObj = this.getJSONObject("smartCut")
                goodVideoInfo.smartCut = JSON.parseObject(smartCutObj.toJSONString(), SmartCut::class.java)
            }
            // This line is also reached when the data parses to null, so true does not guarantee
            // that smartCut was set.
            callback(true)
        } catch (e: Throwable) {
            callback(false)
        }

    }

}
