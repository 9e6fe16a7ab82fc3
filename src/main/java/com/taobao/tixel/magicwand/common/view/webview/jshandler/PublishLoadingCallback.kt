/*
 * Listens to the download started by publishVideo and reports its outcome as a "publishloading"
 * page exposure. onError records failure stage "1" with the error code and message. onFinish first
 * opens the publish page with the downloaded path, then records stage "0" with the elapsed time.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import com.taobao.tixel.magicwand.business.preview.shoot.GoodsPreviewHelper
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pimarvel.download.TaskListenerAdapter

private const val SEND_PAGE_EVENT = "Pailijian_api"
private const val PAGE = "api"

/**
 * startTime is the System.currentTimeMillis value taken just before the download starts.
 */
class PublishLoadingCallback(private val startTime: Long, private val info: GoodVideoPreviewInfo, private val context: Context) : TaskListenerAdapter() {
    override fun onError(code: Int, msg: String?) {
        TrackUtils.sendPageExposure(
                SEND_PAGE_EVENT,
                PAGE,
                "publishloading",
                hashMapOf(
                        "failure_stage" to "1",
                        "failure_error_code" to code.toString(),
                        "failure_error_msg" to msg
                )
        )
    }

    override fun onFinish(path: String) {
        GoodsPreviewHelper.openPublish(context, path, info)
        // Duration uses integer division into whole seconds, so 2999 ms is reported as "1" and
        // 3000 ms as "3".
        TrackUtils.sendPageExposure(
                SEND_PAGE_EVENT,
                PAGE,
                "publishloading",
                hashMapOf(
                        "failure_stage" to "0",
                        "loading_duration" to ((System.currentTimeMillis() - startTime) / 1000).toString()
                )
        )
    }
}
