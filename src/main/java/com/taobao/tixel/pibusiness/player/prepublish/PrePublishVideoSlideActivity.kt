/*
 * Full-screen activity that hosts the pre-publish video pager. It builds a
 * PrePublishVideoPresenter from the videos_info_key string and an optional start position in
 * paramMap, and it sets the window flags before the base onCreate runs.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.ScreenUtils
import com.taobao.tixel.pifoundation.util.style.StatusBarUtils

class PrePublishVideoSlideActivity : BaseBusinessActivity() {
    override fun createPresenter(): BasePresenter2 {
        return buildPresenter()
    }

    /**
     * The !! throws if videos_info_key is missing. The position falls back to 0 when it is absent
     * or not an integer; for example "abc" throws NumberFormatException, which is swallowed here.
     */
    protected fun buildPresenter(): PrePublishVideoPresenter {
        val dataStr = paramMap["videos_info_key"]!!
        var position = 0
        try {
            val positionStr = paramMap["position"]
            position = positionStr?.toInt() ?: 0
        } catch (e: Throwable) {
        }
        return PrePublishVideoPresenter(this, dataStr, position)
    }

    override fun checkData(): Boolean {
        val dataStr = paramMap["videos_info_key"]
        return dataStr != null && dataStr.isNotEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content view is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ScreenUtils.keepScreenOn(this, true)
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
        if (!checkData()) {
        }
    }
}
