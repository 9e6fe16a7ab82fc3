/*
 * Handles a bridge call that opens a video in the editor. onExecute parses the JSON into
 * GoodVideoPreviewInfo and answers the JS side at once. openVideoEditor then writes the info into
 * QPSession extras and params before fetching smart-cut detail. When that fetch calls back,
 * dispatchByScene picks the download path: ShootCutMultiDownloader when the ffmpeg download switch
 * is on and the source type is "tb_smart_cut", otherwise LiveHelper.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.taobao.windvane.jsbridge.h
import android.taobao.windvane.jsbridge.v
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.business.main.shootcut.download.ShootCutMultiDownloader
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.network.live.LiveHelper
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession

/**
 * JS Edit Video Action
 */
object VideoEditJsHandler : BridgeAction {

    val TAG = "JsEditVideo"

    override fun onExecute(apiName: String, jsParamsString: String, callback: h) {
        val goodVideoPreviewInfo = JSON.parseObject(
            jsParamsString,
            GoodVideoPreviewInfo::class.java
        )
        // The JS side is answered before any editor work starts. A null parse result takes the
        // other callback branch, and handleVideo then does nothing because of its null-safe run.
        if (goodVideoPreviewInfo != null) {
            callback.success()
        } else {
            callback.a(v.ns)
        }
        handleVideo(callback.dB().context, goodVideoPreviewInfo)
    }

    fun handleVideo(
        context: Context,
        goodVideoPreviewInfo: GoodVideoPreviewInfo?,
    ) {
        goodVideoPreviewInfo?.run {
            openVideoEditor(
                context,
                goodVideoPreviewInfo
            )
        }
    }

    private fun openVideoEditor(
        context: Context,
        goodVideoPreviewInfo: GoodVideoPreviewInfo,
    ) {
        ProjectParams.setTemplate(8)
        QPSession.putExtra("sourceLiveHighlightId", goodVideoPreviewInfo.videoId)
        QPSession.putExtra("liveId", goodVideoPreviewInfo.livesessionId)
        QPSession.putExtra("source_type", goodVideoPreviewInfo.sourceType)
        QPSession.putExtra("title", goodVideoPreviewInfo.title)
        goodVideoPreviewInfo.publishExtra?.let { properties ->
            QPSession.putExtra("publish_extra", properties.toJSONString())
        }
        // 如果有商品，透传给商品组件
        if (!TextUtils.isEmpty(goodVideoPreviewInfo.goodsId)) {
            // Goods info is forwarded only when goodsId is non-empty; an empty or null id leaves
            // "taopai_select_goods" unset.
            QPSession.putExtra(
                "taopai_select_goods",
                goodVideoPreviewInfo.goodsInfo
            )
        }
        QPSession.putParam("videoitem_id", goodVideoPreviewInfo.videoId)
        QPSession.putParam("videoitem_index", goodVideoPreviewInfo.videoItemIndex)
        QPSession.putParam("livesession_id", goodVideoPreviewInfo.livesessionId)
        QPSession.putParam("livesession_index", goodVideoPreviewInfo.livesessionIndex)
        QPSession.putParam("fragment_url", goodVideoPreviewInfo.fragmentUrl)
        QPSession.putParam("video_url", goodVideoPreviewInfo.videoUrl)
        // tab_type is stored as the text of sourceTypeInt, so 2 becomes "2".
        QPSession.putParam(
            "tab_type",
            goodVideoPreviewInfo.sourceTypeInt.toString()
        )
        // 开始下载
        ShootCutDataModel.fetchSmartCutDetail(goodVideoPreviewInfo) {
            // dispatchByScene runs only from the fetch callback, so every session value set above
            // is already in place when a download starts.
            dispatchByScene(
                context,
                goodVideoPreviewInfo
            )
        }
    }

    internal fun openSmartCutEditor(
        context: Context,
        videoPath: String,
        goodVideoPreviewInfo: GoodVideoPreviewInfo,
    ) {
        // A null smartCut or a null sentences list counts as zero sentences, so the
        // dependent-material check runs only when at least one sentence exists.
        if (goodVideoPreviewInfo.smartCut?.sentences?.size ?: 0 > 0) {
            ShootCutEditConfigHelper.checkPrepareDependenMaterial(context) {
            }
        }
    }

    private fun dispatchByScene(context: Context, goodVideoPreviewInfo: GoodVideoPreviewInfo) {
        // startTime is taken before either download starts and is handed to that download's
        // callback.
        val startTime = System.currentTimeMillis()
        if (QinpaiConfig.isFfmpegDownload() && goodVideoPreviewInfo.sourceType == "tb_smart_cut") {
            val caritonScene = when (goodVideoPreviewInfo.sourceType) {
                "tb_live_smart_cut" -> "QinPai_livecut_edit"
                "tb_smart_cut" -> "pc_livecut_fanpai"
                else -> null
            }
            // The scene extra is set only when the source type maps to a scene; any other type
            // leaves "ugc_scene" untouched.
            caritonScene?.let { QPSession.putExtra("ugc_scene", it) }
            val list = listOf(
                goodVideoPreviewInfo
            )
            ShootCutMultiDownloader.downloadMultiFile4Edit(
                context, list,
                ShootcutDownloadCallback(context, list, startTime)
            )
        } else {
            LiveHelper.downloadLive(
                context, goodVideoPreviewInfo, true,
                LiveVideoDownloadCallback(goodVideoPreviewInfo, context, startTime)
            )
        }
    }

}
