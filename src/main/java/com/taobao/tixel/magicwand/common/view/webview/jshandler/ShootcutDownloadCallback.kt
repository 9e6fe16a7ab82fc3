/*
 * Tracks a multi-file download for the shoot-cut editor. Start and progress are only logged. A
 * failure sends a stage 1 exposure with the code and message. Completion builds a timeline from
 * the preview items with WordClipBuilder and opens the resulting draft in the editor.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadListener2
import com.taobao.tixel.magicwand.business.smartcut.WordClipBuilder
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class ShootcutDownloadCallback(val context: Context, val items: List<GoodVideoPreviewInfo>, val startTime: Long) : DownloadListener2 {

    override fun onFail(code: Int, msg: String?) {
        BusinessLog.loge(VideoEditJsHandler.TAG, "downloadMultiFile4Edit onFail code:$code msg:$msg")
        TrackUtils.sendPageExposure("Pailijian_api", "api", "shootcutloading", mapOf(
                "failure_stage" to "1",
                "failure_error_code" to "$code",
                "failure_error_msg" to msg))
    }

    override fun onProgress(progress: Float) {
        BusinessLog.logd(VideoEditJsHandler.TAG, "downloadMultiFile4Edit process:$progress")
    }

    override fun onStart() {
        BusinessLog.logd(VideoEditJsHandler.TAG, "downloadMultiFile4Edit onStart")
    }

    override fun onComplete(filePath: String) {
        BusinessLog.logd(VideoEditJsHandler.TAG, "downloadMultiFile4Edit onSucc:$filePath")
        // filePath is only logged; the timeline is built from items, not from the downloaded path.
        WordClipBuilder.buildTimeline(context, items) { draftId ->
            // The timeline is saved as a draft; the editor opens it.
            Navigator.openDraftEdit(context, draftId)
        }
        // This exposure does not wait for the draft lambda above; loading_duration is whole
        // seconds since startTime, so 4500 ms gives 4.
        TrackUtils.sendPageExposure("Pailijian_api", "api", "shootcutloading", mapOf(
                "failure_stage" to "0",
                "loading_duration" to "${(System.currentTimeMillis() - startTime)/1000}"))
    }
}
