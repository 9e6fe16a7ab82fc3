/*
 * Turns the raw submit response for a conversion task into a success flag, a task id and an error
 * message for a callback. The task id is read from the JSON field result. A missing or empty id,
 * or any parse error, is reported as failure with an empty id and a message, so a non-empty id
 * only arrives together with true. Each outcome is also logged.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.utils.BusinessLog

class GenTaskCallback(private val callback: (Boolean, String, String) -> Unit) :
    io.reactivex.functions.Consumer<String> {
    override fun accept(t: String) {
        parseGenTaskResponse(t)
    }

    private fun parseGenTaskResponse(data: String) {
        BusinessLog.loge(
            "LiveRemoteRangeDownloador",
            "requestGenTask response data:[$data]"
        )
        try {
            val taskId = JSON.parseObject(data).getString("result")
            if (TextUtils.isEmpty(taskId)) {
                BusinessLog.loge(
                    "LiveRemoteRangeDownloador",
                    "requestGenTask response false taskId is null"
                )
                callback.invoke(false, "", "download error taskid is null")
            } else {
                BusinessLog.loge(
                    "LiveRemoteRangeDownloador",
                    "requestGenTask response true taskId:[$taskId]"
                )
                callback.invoke(true, taskId, "")
            }
        } catch (th: Throwable) {
            BusinessLog.loge(
                "LiveRemoteRangeDownloador",
                "requestGenTask response json parse error [${th.message}]"
            )
            callback.invoke(false, "", "download error [${th.message}]")
        }
    }
}
