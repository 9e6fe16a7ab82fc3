/*
 * Handles a web-page request to publish a video once the user is logged in. The JSON params are
 * parsed into GoodVideoPreviewInfo, and handleVideoInfo writes its ids, title and optional publish
 * and goods data into Session extras and stat extras, then picks a ugc_scene from sourceType. All
 * Session writes happen before either publish path starts. A live smart-cut that allows direct
 * publishing is published by itemId through ShootCutDataModel. Every other case downloads the
 * video through LiveHelper, then either shows the publish dialog with the downloaded path or
 * records the failure stage with code and message.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.preview.shoot.VideoPublicHelper
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.network.live.LiveHelper
import com.taobao.tixel.magicwand.common.user.LoginManager
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.pimarvel.download.TaskListenerAdapter
import com.taobao.tixel.util.ToastHelper
import com.taobao.tixel.util.ToastUtils

object JsPublicVideo : IJsHandler {
    /**
     * Parsing waits for runAfterLogin, so a failed login only shows a toast and no Session state
     * is touched; neither branch replies through callback.
     */
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        LoginManager.getInstance().runAfterLogin(callback.webview.context, object : LoginManager.LoginCallback {
            override fun onLoggedIn() {
                // fastjson returns null for empty params text, which handleVideoInfo's null check
                // absorbs.
                val goodVideoInfo = JSON.parseObject(params, GoodVideoPreviewInfo::class.java)
                handleVideoInfo(callback.webview.context, goodVideoInfo)
            }

            override fun onLoginFail() {
                ToastUtils.toastShow(MagicWandApplication.getContext(), ResourceUtil.getString(R.string.login_invalid))
            }
        })
    }

    fun handleVideoInfo(context: Context, goodVideoInfo: GoodVideoPreviewInfo?) {
        // A null info returns before any Session write, so nothing is initialized.
        if (goodVideoInfo == null) {
            return
        }
        //初始化Session
        SessionUtil.setTemplateType(8)
        Session.putExtra("liveId", goodVideoInfo.livesessionId)
        Session.putExtra("sourceLiveHighlightId", goodVideoInfo.videoId)
        Session.putExtra("source_type", goodVideoInfo.sourceType)
        Session.putExtra("title", goodVideoInfo.title)
        // publishExtra is stored as its JSON string form, and only when present.
        if(goodVideoInfo.publishExtra != null) {
            Session.putExtra("publish_extra", goodVideoInfo.publishExtra!!.toJSONString())
        }
        // The test is on goodsId but the stored value is goodsInfo, so a null or empty goodsId
        // skips storing goodsInfo.
        if (!TextUtils.isEmpty(goodVideoInfo.goodsId)) {
            Session.putExtra("taopai_select_goods", goodVideoInfo.goodsInfo)
        }
        // These go through putStatExtra rather than putExtra; tab_type takes the integer source
        // type as a string.
        Session.putStatExtra("videoitem_id", goodVideoInfo.videoId)
        Session.putStatExtra("videoitem_index", goodVideoInfo.videoItemIndex)
        Session.putStatExtra("livesession_id", goodVideoInfo.livesessionId)
        Session.putStatExtra("livesession_index", goodVideoInfo.livesessionIndex)
        Session.putStatExtra("fragment_url", goodVideoInfo.fragmentUrl)
        Session.putStatExtra("video_url", goodVideoInfo.videoUrl)
        Session.putStatExtra("tab_type", goodVideoInfo.sourceTypeInt.toString())

        // A sourceType outside these four values means this call writes no ugc_scene.
        when (goodVideoInfo.sourceType){
            "tb_live"->{
                Session.putExtra("ugc_scene", "QinPai_KanDian")
            }
            "qp_shoot"->{
                Session.putExtra("ugc_scene", "QinPai_Camera")
            }
            "tb_smart_cut"->{
                Session.putExtra("ugc_scene", "pc_livecut_fanpai")
            }
            "tb_live_smart_cut"->{
                Session.putExtra("ugc_scene", "QinPai_livecut")
            }
        }

        // Both conditions are needed; if itemId is null this branch does nothing at all, with no
        // download and no toast.
        if(goodVideoInfo.sourceType == "tb_live_smart_cut" && goodVideoInfo.canDirectPublish){
            if (goodVideoInfo.itemId != null) {
                // Only the boolean result is used; success is silent and failure shows a toast.
                ShootCutDataModel.publishContent(goodVideoInfo.itemId!!) { result, _ ->
                    if (!result) {
                        ToastHelper.show(context, R.string.publish_fail)
                    }
                }
            }
        }else{
            // Taken before the download starts, so the logged duration covers the whole download,
            // truncated to whole seconds (4500 ms elapsed gives "4").
            val currentMillis = System.currentTimeMillis()
            LiveHelper.downloadLive(context, goodVideoInfo, false, object : TaskListenerAdapter() {
                override fun onFinish(downloadPath: String) {
                    VideoPublicHelper.showPublishDialog(context, downloadPath, goodVideoInfo)
                    UTHelper.statControlClick("Pailijian_api", "api", "publishloading", mutableMapOf(
                                                                                                            "failure_stage" to "0",
                                                                                                            //投稿加载时长（秒）
                                                                                                            "loading_duration" to ((System.currentTimeMillis() - currentMillis) /1000).toString()))
                }

                // Download errors are only recorded in stats; the user sees no dialog from this
                // handler.
                override fun onError(code: Int, msg: String?) {
                    UTHelper.statControlClick("Pailijian_api", "api", "publishloading", mutableMapOf("failure_stage" to "1",
                                                                                                              //错误码
                                                                                                              "failure_error_code" to code.toString(),
                                                                                                              //错误信息
                                                                                                              "failure_error_msg" to msg))
                }
            })
        }
    }

}
