/*
 * Parses the query response for a conversion task and reports its status code and video URL to a
 * callback. The status comes from the JSON field taskStatus and the URL from mp4OssUrl. Any parse
 * failure is logged and reported as status 2 with an empty URL instead of being thrown.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.utils.BusinessLog

class FinalUrlCallback(private val callback: (Int, String) -> Unit) : io.reactivex.functions.Consumer<String> {
    override fun accept(t: String) {
        parseFinalUrl(t)
    }

    private fun parseFinalUrl(data: String) {
        BusinessLog.loge(
            "LiveRemoteRangeDownloador",
            "requestFinalUrl response data[$data]"
        )
        try {
            val obj = JSON.parseObject(data)
            val i = obj.getIntValue("taskStatus")
            val url = obj.getString("mp4OssUrl")
            callback.invoke(i, url)
        } catch (th: Throwable) {
            BusinessLog.loge(
                "LiveRemoteRangeDownloador",
                "requestFinalUrl response json parse error [${th.message}]"
            )
            callback.invoke(2, "")
        }
    }
}
