/*
 * Full-screen activity that reads a video id or URL from its parameter map and hands them to a
 * SimplePlayerPresenter, which also receives its configuration changes. Before the base activity
 * is created, the window loses its title bar, goes full screen and keeps the screen on.
 */
package com.taobao.tixel.pibusiness.player

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2
import com.taobao.tixel.pifoundation.util.style.ViewUtils

class SimplePlayerActivity : BaseBusinessActivity() {
    /**
     * Both fields start empty and are overwritten by checkData; createSimplePlayerPresenter reads
     * them when called, so the presenter gets the parameters only if checkData has already run.
     */
    private var videoId: String? = ""
    private var videoUrl: String? = ""

    override fun createPresenter(): BasePresenter2 = createSimplePlayerPresenter()

    protected fun createSimplePlayerPresenter(): SimplePlayerPresenter =
        SimplePlayerPresenter(this, videoId, videoUrl)

    override fun checkData(): Boolean {
        videoId = paramMap["video_id"]
        videoUrl = paramMap["url"]
        // Either parameter is enough; only both missing or empty rejects the data.
        return (!TextUtils.isEmpty(videoId)) || (!TextUtils.isEmpty(videoUrl))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (presenter as SimplePlayerPresenter).onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must come before any setContentView, so the window is set up before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        ScreenUtil2.setKeepScreenOn(this, true)
        ViewUtils.setStatusBarColor(this, 0)
        super.onCreate(savedInstanceState)
    }
}
