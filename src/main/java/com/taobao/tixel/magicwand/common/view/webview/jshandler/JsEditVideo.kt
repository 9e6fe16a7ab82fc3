/*
 * Handles a web page bridge call that asks to open a video for editing. onExecute parses the JSON
 * params into GoodVideoPreviewInfo and answers the JS callback at once. handleVideoInfo then
 * writes the video's identifiers into Session extras and stat extras, and asks ShootCutDataModel
 * for smart-cut detail. On success the video is downloaded by ShootCutMultiDownloader (ffmpeg
 * config on and source "tb_smart_cut") or otherwise by LiveHelper, then handed to the editor
 * picked by sourceType, with timing and failure stats sent through UTHelper. Session is the shared
 * state, so extras are written before any download or navigation starts.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadListener2
import com.taobao.tixel.magicwand.business.main.shootcut.download.ShootCutMultiDownloader
import com.taobao.tixel.magicwand.business.marvel.MarvelGenHelper
import com.taobao.tixel.magicwand.business.preview.shoot.VideoPublicHelper
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.network.live.LiveHelper
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.pimarvel.download.TaskListenerAdapter
import com.taobao.tixel.util.ToastUtil

/**
 * Stateless singleton registered as an IJsHandler; per-call data travels only through parameters
 * and Session.
 */
object JsEditVideo : IJsHandler {

    /**
     * Log tag passed to every LogUtil call in this object.
     */
    val TAG = "JsEditVideo"

    /**
     * The page's result only reflects whether params parsed, because callback.success runs before
     * any fetch or download begins, so later failures never reach the page.
     */
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // A null parse is reported as RET_FAIL, yet the call still continues to handleVideoInfo,
        // which then does nothing.
        val jsInfo = JSON.parseObject(params, GoodVideoPreviewInfo::class.java)
        if (jsInfo != null) {
            callback.success()
        } else {
            callback.success(WVResult.RET_FAIL)
        }
        // The web view's context is used by every later step for toasts, downloads, draft
        // generation and navigation.
        val iwvWebView = callback.webview
        val context = iwvWebView.context
        handleVideoInfo(context, jsInfo)
    }

    /**
     * Public entry that ignores null info, so a failed parse can be passed straight through.
     */
    fun handleVideoInfo(context: Context, goodVideoInfo: GoodVideoPreviewInfo?) {
        if (goodVideoInfo != null) {
            handleVideoEdit(context, goodVideoInfo)
        }
    }

    /**
     * 视频编辑
     */
    private fun handleVideoEdit(context: Context, goodVideoInfo: GoodVideoPreviewInfo) {
        // Template type and the extras below are written before the detail fetch, so they are
        // already in Session when download and navigation run.
        SessionUtil.setTemplateType(8)
        Session.putExtra("sourceLiveHighlightId", goodVideoInfo.videoId)
        Session.putExtra("liveId", goodVideoInfo.livesessionId)
        Session.putExtra("source_type", goodVideoInfo.sourceType)
        Session.putExtra("title", goodVideoInfo.title)
        val publishExtra = goodVideoInfo.publishExtra
        if (publishExtra != null) {
            Session.putExtra("publish_extra", publishExtra.toJSONString())
        }
        // Goods info is stored only when goodsId is non-empty; otherwise any earlier
        // taopai_select_goods value in Session stays as it was.
        if (!goodVideoInfo.goodsId.isNullOrEmpty()) {
            Session.putExtra("taopai_select_goods", goodVideoInfo.goodsInfo)
        }

        // Stat extras carry tracking fields; tab_type is stored as a string, e.g. sourceTypeInt 2
        // becomes "2".
        Session.putStatExtra("videoitem_id", goodVideoInfo.videoId)
        Session.putStatExtra("videoitem_index", goodVideoInfo.videoItemIndex)
        Session.putStatExtra("livesession_id", goodVideoInfo.livesessionId)
        Session.putStatExtra("livesession_index", goodVideoInfo.livesessionIndex)
        Session.putStatExtra("fragment_url", goodVideoInfo.fragmentUrl)
        Session.putStatExtra("video_url", goodVideoInfo.videoUrl)
        Session.putStatExtra("tab_type", "${goodVideoInfo.sourceTypeInt}")

        // Download starts only when the detail fetch reports true; false shows the data_load_fail
        // toast and ends the flow.
        ShootCutDataModel.fetchSmartCutDetail(goodVideoInfo) { result ->
            if (result) {
                downloadVideo(context, goodVideoInfo)
            } else {
                ToastUtil.showToast(context, R.string.data_load_fail)
            }
        }
    }

    /**
     * 下载视频
     */
    private fun downloadVideo(context: Context, goodVideoInfo: GoodVideoPreviewInfo) {
        // Start of loading_duration, which is sent in whole seconds by integer division: 2500 ms
        // becomes "2". The detail fetch is not counted.
        val startTime = System.currentTimeMillis()
        // The ffmpeg multi-file path is taken only when config enables it and sourceType equals
        // "tb_smart_cut"; every other case falls through to LiveHelper.downloadLive below.
        if (QinpaiConfig.isFfmpegDownload()) {
            if (goodVideoInfo.sourceType == "tb_smart_cut") {
                // 先判断配置走ffmpeg还是原始的下载
                when (goodVideoInfo.sourceType) {
                    "tb_smart_cut" -> {
                        Session.putExtra("ugc_scene", "pc_livecut_fanpai")
                    }
                    "tb_live_smart_cut" -> {
                        Session.putExtra("ugc_scene", "QinPai_livecut_edit")
                    }
                }

                // A one-element list, because the multi downloader and genMultiVideoMarvelInfo
                // both take a list; the same instance goes to both.
                val downloadGoodVideoList= mutableListOf(goodVideoInfo)
                ShootCutMultiDownloader.downloadMultiFile4Edit(context, downloadGoodVideoList, object : DownloadListener2 {
                    override fun onStart() {
                        LogUtil.logd(TAG, "downloadMultiFile4Edit onStart")

                    }

                    override fun onComplete(path: String) {
                        LogUtil.logd(TAG, "downloadMultiFile4Edit onSucc:$path")
                        // Marvel info is built from the downloaded list and its result opens the
                        // draft editor.
                        MarvelGenHelper.genMultiVideoMarvelInfo(context, downloadGoodVideoList) {
                            Navigator.openDraftEdit(context, it)
                        }
                        // Reported under shootcutloading with failure_stage "0" once generation
                        // has been requested.
                        val endTime = System.currentTimeMillis()
                        UTHelper.statControlClick("Pailijian_api", "api", "shootcutloading",
                            mutableMapOf(
                                "failure_stage" to "0",
                                "loading_duration" to "${(endTime - startTime) / 1000}",
                            )
                        )
                    }


                    // Failure is only logged and reported with failure_stage "1"; the user sees no
                    // message and no editor opens.
                    override fun onFail(code: Int, msg: String?) {
                        LogUtil.loge(TAG, "downloadMultiFile4Edit onFail code:$code msg:$msg")
                        UTHelper.statControlClick("Pailijian_api", "api", "shootcutloading",
                            mutableMapOf(
                                "failure_stage" to "1",
                                "failure_error_code" to "$code",
                                "failure_error_msg" to msg,
                            )
                        )
                    }

                    override fun onProgress(progress: Float) {
                        LogUtil.logd(TAG, "downloadMultiFile4Edit process:$progress")
                    }
                })


                // Returning here keeps the LiveHelper download below from also running.
                return
            }
        }

        LiveHelper.downloadLive(context, goodVideoInfo, true, object : TaskListenerAdapter() {
            override fun onFinish(path: String?) {
                LogUtil.logd(TAG, "downloadLive onSucced path:$path")
                // An empty or null path ends the flow with no navigation and no stats.
                if (path.isNullOrEmpty()) {
                    LogUtil.loge(TAG, "downloadLive path is null")
                    return
                }
                // A sourceType outside these four opens no editor, yet the success stat below is
                // still reported.
                when (goodVideoInfo.sourceType) {
                    "tb_live" -> { //淘直播
                        // For live videos the goods info is rebuilt from the video info, replacing
                        // anything set earlier in handleVideoEdit.
                        Session.putExtra("taopai_select_goods", VideoPublicHelper.genGoodsInfo(goodVideoInfo))
                        Session.putExtra("ugc_scene", "QinPai_KanDian")
                        Session.putExtra("auto_ftrans", true)
                        NavigateHelper.toEditorActivity(context, arrayListOf(path))
                    }
                    "qp_shoot" -> {
                        Session.putExtra("ugc_scene", "QinPai_Camera")
                        NavigateHelper.toEditorActivity(context, arrayListOf(path))
                    }
                    "tb_smart_cut" -> { //智能剪辑
                        Session.putExtra("ugc_scene", "pc_livecut_fanpai")
                        val cachePath = path
                        // Smart-cut sources go through draft generation instead of opening the
                        // editor directly with the file.
                        smartcut2Editor(context, cachePath, goodVideoInfo)
                    }
                    "tb_live_smart_cut" -> {
                        Session.putExtra("ugc_scene", "QinPai_livecut_edit")
                        val cachePath = path
                        smartcut2Editor(context, cachePath, goodVideoInfo)
                    }
                }
                // Same duration rule as above, reported under editloading instead of
                // shootcutloading.
                val endTime = System.currentTimeMillis()
                UTHelper.statControlClick("Pailijian_api", "api", "editloading",
                    mutableMapOf(
                        "failure_stage" to "0",
                        "loading_duration" to "${(endTime - startTime) / 1000}",
                    )
                )
            }

            // Download errors are logged and reported with failure_stage "1"; no toast is shown.
            override fun onError(code: Int, msg: String?) {
                LogUtil.loge(TAG, "downloadLive fail code:$code msg:$msg")
                UTHelper.statControlClick("Pailijian_api", "api", "editloading",
                    mutableMapOf(
                        "failure_stage" to "1",
                        "failure_error_code" to "$code",
                        "failure_error_msg" to msg,
                    )
                )
            }
        })
    }

    /**
     * 草稿保存,并去编辑页
     * @param context
     * @param filepath 视频地址
     * @param goodVideoInfo 视频信息
     */
    private fun smartcut2Editor(context: Context, filepath: String, goodVideoInfo: GoodVideoPreviewInfo) {
        // With null or empty sentences nothing is generated and no editor opens.
        val sentences = goodVideoInfo.smartCut?.sentences
        if (sentences != null && sentences.size > 0) {
            // 检查依赖物料
            ShootCutEditConfigHelper.checkPrepareDependenMaterial(context) {
                MarvelGenHelper.genMarvelInfo(context, filepath, goodVideoInfo.smartCut) {
                    Navigator.openDraftEdit(context, it)
                }
            }
        }
    }

}
