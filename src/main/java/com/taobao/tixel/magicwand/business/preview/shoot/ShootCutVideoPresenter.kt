/*
 * Presenter for the short-cut video preview: it builds the preview view, registers itself as that
 * view's listener, and turns the view's two actions into an edit flow or a publish flow, each
 * logged as a page event first. Destroy releases the player, while leaving scope only pauses it.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.PublishVideoJsHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.VideoEditJsHandler
import com.taobao.tixel.pibusiness.common.track.TrackUtils.sendPageExposureSimple
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * @description 短剪
 */
class ShootCutVideoPresenter(context: Context, info: GoodVideoPreviewInfo) : BasePresenter2(context), ShootPreviewCallbacks.Listener {

    private val previewView: ShootCutVideoPreviewView = ShootCutVideoPreviewView(mContext, info)

    init {
        // The view's mPresenter is lateinit and stays unset until this call.
        previewView.setPresenter(this)
    }

    override fun getView(): View {
        return previewView
    }

    override fun onDestroy() {
        previewView.destroyPlayer(true)
    }

    /**
     * Passing false pauses instead of destroying, so the player is kept.
     */
    override fun onExitScope() {
        previewView.destroyPlayer(false)
    }

    override fun onConfirm(info: GoodVideoPreviewInfo) {
        sendPageExposureSimple("pailijian_preview", "editing", null)
        VideoEditJsHandler.handleVideo(mContext, info)
    }

    override fun onCancel(info: GoodVideoPreviewInfo) {
        sendPageExposureSimple("pailijian_preview", "publish", null)
        // ProjectParams is set before publishVideo runs, so the publish call sees the new template
        // value.
        ProjectParams.setTemplate(6)
        PublishVideoJsHandler.publishVideo(mContext, info)
    }
}
