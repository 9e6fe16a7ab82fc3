/*
 * Ties one VideoPlayerWrapper to the SimplePlayerView that drives it. On creation it starts
 * playback with the id and URL, it passes orientation changes to the view, and on destroy it calls
 * destroy on the wrapper and sends a quit tracking event.
 */
package com.taobao.tixel.pibusiness.player

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class SimplePlayerPresenter(
    context: Context,
    private val videoId: String?,
    private val videoUrl: String?
) : BasePresenter2(context) {
    /**
     * This same instance is passed to the view, so presenter and view act on one player.
     */
    private val videoPlayerManager: VideoPlayerWrapper = VideoPlayerWrapper(context)
    private val playerView = SimplePlayerView(context, videoPlayerManager)

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun getView(): View? {
        return playerView
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        playerView.onOrientationChanged(newConfig.orientation)
    }

    override fun onCreate() {
        super.onCreate()
        playerView.play(videoId, videoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayerManager.destroy()
        TrackUtils.sendPageExposureSimple("NormalPlaye", "quit", null)
    }
}
