/*
 * Handles the end of a single video download. On error it logs and sends a tracking exposure with
 * stage 1 and the code and message. On success it picks an editor path by the preview's source
 * type, stores scene extras in QPSession, opens an editor with the downloaded file, and sends a
 * stage 0 exposure with the seconds elapsed since startTime.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.text.TextUtils
import com.taobao.tixel.magicwand.business.preview.shoot.GoodsPreviewHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.download.TaskListenerAdapter

/**
 * startTime must use the System.currentTimeMillis clock, since loading_duration subtracts it from
 * that clock.
 */
class LiveVideoDownloadCallback(val previewInfo: GoodVideoPreviewInfo, val context: Context, val startTime: Long) : TaskListenerAdapter() {
    override fun onError(code: Int, msg: String?) {
        BusinessLog.loge(VideoEditJsHandler.TAG, "downloadLive fail code:$code msg:$msg")
        TrackUtils.sendPageExposure("Pailijian_api", "api", "editloading", mapOf(
                "failure_stage" to "1",
                "failure_error_code" to "$code",
                "failure_error_msg" to msg))
    }

    override fun onFinish(path2: String?) {
        BusinessLog.logd(VideoEditJsHandler.TAG, "downloadLive onSucced path:$path2")
        // An empty or null path returns after logging, with no tracking event and no editor
        // opened.
        if (TextUtils.isEmpty(path2)) {
            BusinessLog.loge(VideoEditJsHandler.TAG, "downloadLive path is null")
            return
        }
        var scene: String? = null
        // Only the two smart-cut types fall through to the shared code after this when, carrying a
        // non-null scene; every other branch returns on its own.
        when (previewInfo.sourceType) {
            "tb_live_smart_cut" -> scene = "QinPai_livecut_edit"
            "tb_smart_cut" -> scene = "pc_livecut_fanpai"
            "tb_live" -> {
                // tb_live alone writes goods and auto_ftrans extras before opening the plain
                // editor with the single downloaded path.
                QPSession.putExtra("taopai_select_goods", GoodsPreviewHelper.buildGoodsJson(previewInfo))
                QPSession.putExtra("ugc_scene", "QinPai_KanDian")
                QPSession.putExtra("auto_ftrans", true)
                Navigator.openEditorWithPaths(context, arrayListOf(path2))
                TrackUtils.sendPageExposure("Pailijian_api", "api", "editloading", mapOf(
                        "failure_stage" to "0",
                        "loading_duration" to "${(System.currentTimeMillis() - startTime)/1000}"))
                return
            }
            "qp_shoot" -> {
                QPSession.putExtra("ugc_scene", "QinPai_Camera")
                Navigator.openEditorWithPaths(context, arrayListOf(path2))
                TrackUtils.sendPageExposure("Pailijian_api", "api", "editloading", mapOf(
                        "failure_stage" to "0",
                        "loading_duration" to "${(System.currentTimeMillis() - startTime)/1000}"))
                return
            }
            else -> {
                // An unknown source type still sends a success exposure but opens no editor.
                TrackUtils.sendPageExposure("Pailijian_api", "api", "editloading", mapOf(
                        "failure_stage" to "0",
                        "loading_duration" to "${(System.currentTimeMillis() - startTime)/1000}"))
                return
            }
        }
        QPSession.putExtra("ugc_scene", scene)
        // path2 is non-empty here because the check above already returned on an empty path, so
        // the !! cannot throw.
        VideoEditJsHandler.openSmartCutEditor(context, path2!!, previewInfo)
        TrackUtils.sendPageExposure("Pailijian_api", "api", "editloading", mapOf(
                "failure_stage" to "0",
                "loading_duration" to "${(System.currentTimeMillis() - startTime)/1000}"))
    }
}
