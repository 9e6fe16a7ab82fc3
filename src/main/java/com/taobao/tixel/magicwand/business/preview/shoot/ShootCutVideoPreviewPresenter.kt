/*
 * Builds the preview view from the given video info and returns it as this presenter's view. Edit
 * and publish taps come back through handleEdit and handlePublic, which log a click under
 * STAT_PAGE and then pass the info to the matching JS handler. Lifecycle exits call autoStop, with
 * true only on destroy.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsEditVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPublicVideo
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter

class ShootCutVideoPreviewPresenter(context: Context, info: GoodVideoPreviewInfo) :
    BasePresenter(context), IShootCutVideoPreviewContract.IPresenter {

    private val mContainerView: ShootCutVideoPreviewView

    init {
        mContainerView =
            ShootCutVideoPreviewView(
                mContext,
                info
            )
        // Without this registration, the view's edit and publish actions would have no presenter
        // to reach.
        mContainerView.setPresenter(this)
    }

    override fun getView(): View {
        return mContainerView
    }



    override fun handleEdit(info: GoodVideoPreviewInfo) {
        UTHelper.statControlClick(
            STAT_PAGE,
            "editing",
            null
        )
        JsEditVideo.handleVideoInfo(mContext, info)
    }

    override fun handlePublic(info: GoodVideoPreviewInfo) {
        UTHelper.statControlClick(
            STAT_PAGE,
            "publish",
            null
        )
        // Only the publish path sets the session template type, and it does so before the publish
        // handler runs.
        SessionUtil.setTemplateType(6)
        JsPublicVideo.handleVideoInfo(mContext, info)
    }

    override fun onDestroy() {
        mContainerView.autoStop(true)
    }

    override fun onExitScope() {
        mContainerView.autoStop(false)
    }

}
