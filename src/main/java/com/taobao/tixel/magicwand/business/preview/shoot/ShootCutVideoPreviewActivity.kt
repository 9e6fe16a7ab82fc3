/*
 * Activity host for the short-cut preview: checkData reads the video info from the intent and
 * createPresenter builds the presenter from it.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

/**
 * @description 短剪
 */
class ShootCutVideoPreviewActivity : BasePresenterActivity<BasePresenter2>() {

    private var videoInfo: GoodVideoPreviewInfo? = null

    override fun createPresenter(): BasePresenter2 {
        return buildPresenter()
    }

    protected fun buildPresenter(): ShootCutVideoPresenter {
        // Relies on checkData having stored a non-null videoInfo; if it is still null, the !!
        // throws NullPointerException.
        return ShootCutVideoPresenter(this, videoInfo!!)
    }

    override fun checkData(): Boolean {
        // A missing extra gives null and so false; an extra of another type makes the cast throw.
        videoInfo = intent.getSerializableExtra("extra_good_video_info") as GoodVideoPreviewInfo?
        return videoInfo != null
    }
}
