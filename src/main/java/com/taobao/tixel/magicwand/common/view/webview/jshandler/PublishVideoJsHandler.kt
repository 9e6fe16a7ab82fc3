/*
 * Bridge entry point for publishing a video. onExecute defers to login, and LoginPublishCallback
 * calls publishVideo once the user is logged in. publishVideo writes the preview info into shared
 * QPSession extras and params and maps the source type to a ugc_scene. It then either publishes
 * directly through ShootCutDataModel or downloads the video, with PublishLoadingCallback opening
 * the publish page afterwards. The session values are written before either path starts, so code
 * reached from them can read them.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.taobao.windvane.jsbridge.h
import android.text.TextUtils
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.user.LoginManager
import com.taobao.tixel.magicwand.common.network.live.LiveHelper
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession

object PublishVideoJsHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        // The action name is not checked, and params are passed along unparsed.
        LoginManager.getInstance().runAfterLogin(callback.webview.context, LoginPublishCallback(params, callback))
    }

    /**
     * A null info does nothing at all.
     */
    fun publishVideo(context: Context, info: GoodVideoPreviewInfo?) {
        info?.let {
            ProjectParams.setTemplate(8)
            QPSession.putExtra("liveId", info.livesessionId)
            QPSession.putExtra("sourceLiveHighlightId", info.videoId)
            QPSession.putExtra("source_type", info.sourceType)
            QPSession.putExtra("title", info.title)
            info.publishExtra?.let { extra ->
                QPSession.putExtra("publish_extra", extra.toJSONString())
            }
            // TextUtils.isEmpty treats both null and "" as empty, so goodsInfo is stored only when
            // a goods id is present.
            if (!TextUtils.isEmpty(info.goodsId)) {
                QPSession.putExtra("taopai_select_goods", info.goodsInfo)
            }

            QPSession.putParam("videoitem_id", info.videoId)
            QPSession.putParam("videoitem_index", info.videoItemIndex)
            QPSession.putParam("livesession_id", info.livesessionId)
            QPSession.putParam("livesession_index", info.livesessionIndex)
            QPSession.putParam("fragment_url", info.fragmentUrl)
            QPSession.putParam("video_url", info.videoUrl)
            QPSession.putParam("tab_type", info.sourceTypeInt.toString())

            // Source types other than these four write no ugc_scene.
            when (info.sourceType) {
                "qp_shoot" -> {
                    QPSession.putExtra("ugc_scene", "QinPai_Camera")
                }
                "tb_live" -> {
                    QPSession.putExtra("ugc_scene", "QinPai_KanDian")
                }
                "tb_smart_cut" -> {
                    QPSession.putExtra("ugc_scene", "pc_livecut_fanpai")
                }
                "tb_live_smart_cut" -> {
                    QPSession.putExtra("ugc_scene", "QinPai_livecut")
                }
            }

            // Only tb_live_smart_cut with canDirectPublish skips the download. With a null itemId
            // nothing is published, yet the method still returns here.
            if (info.sourceType == "tb_live_smart_cut" && info.canDirectPublish) {
                info.itemId?.let {
                    ShootCutDataModel.publishContent(it, PublishContentCallback(info,
                            context))
                }
                return
            }

            // Taken just before the download so that the reported loading duration covers only the
            // download.
            val start = System.currentTimeMillis()

            LiveHelper.downloadLive(context, info, false, PublishLoadingCallback(start, info, context))
        }
    }
}
