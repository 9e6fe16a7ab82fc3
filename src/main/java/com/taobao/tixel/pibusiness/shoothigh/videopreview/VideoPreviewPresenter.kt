/*
 * Drives playback of one local video on the preview screen. It creates a MarvelBox, loads the
 * video as the main clip, attaches the player to the preview view's surface and responds to the
 * view's callbacks. reloadMainClip swaps out the single clip and resizes both the view and the
 * editor canvas, and updateMedia uses it to change videos and restart playback. playState,
 * pauseVideo and startVideo keep the view's icon in step with the player: leaving the scope or
 * pressing return pauses playback, and onDestroy stops and destroys the box.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview

import android.content.Context
import android.view.View

import com.alibaba.marvel.Const
import com.alibaba.marvel.java.ScaleType
import com.taobao.tixel.pibusiness.common.b.ParamKeys
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.umipublish.framework.EventBus

class VideoPreviewPresenter(context: Context, private var videoInfo: BaseLocalMediaBean) : BasePresenter2(context), CreatorVideoPreviewView.Callback {

    /**
     * This property is initialized before the init block runs setupPlayer, which needs it because
     * setupPlayer reads the view's surface and shown size.
     */
    val previewView = CreatorVideoPreviewView(this.mContext, this)
    // 1: initial, 2: playing, 8: paused
    private var playState = 1
    /**
     * Holds the id of the clip now in the editor. It is null until the first load, and lets a
     * reload delete the old clip before adding the new one.
     */
    private var clipId: String? = null
    lateinit var marvelBox: MarvelBox

    init {
        setupPlayer()
    }

    /**
     * The clip and canvas size are set before the player is attached. All listeners are registered
     * before prepare() is called.
     */
    private fun setupPlayer() {
        this.marvelBox = MarvelBox.factory.create(this.mContext)
        this.marvelBox.editor.setCanvasScaleType(ScaleType.kFixXY)
        this.reloadMainClip()

        this.marvelBox.player.attachTo(this.previewView.getSurfaceView())
        this.marvelBox.player.setOnPrepareListener(VideoPreviewPrepareListener(this))
        this.marvelBox.player.setOnCompleteListener(VideoPreviewCompleteListener(this))
        this.marvelBox.player.setOnSeekListener(VideoPreviewSeekListener.INSTANCE)
        this.marvelBox.player.setOnProgressListener(VideoPreviewProgressListener(this))
        this.marvelBox.player.prepare()
    }

    private fun reloadMainClip() {
        val oldClipId = this.clipId
        if (oldClipId != null) {
            marvelBox.editor.deleteClip(oldClipId)
        }
        this.clipId = this.marvelBox.editor.addMainClip(this.videoInfo.mediaPath, 0, -1)
        // The view works out its shown size from the video's dimensions, and that size then
        // becomes the editor canvas size.
        this.previewView.setVideoSize(this.videoInfo.width, this.videoInfo.height)
        this.marvelBox.editor.setCanvasSize(this.previewView.getVideoShowWidth(), this.previewView.getVideoShowHeight())
    }

    private fun pauseVideo() {
        this.previewView.showPausedState()
        this.marvelBox.player.pause()
        this.playState = 8
    }

    /**
     * Every start installs a new VideoPreviewProgressRelay, which replaces the progress listener
     * that setupPlayer registered.
     */
    fun startVideo() {
        this.marvelBox.player.setOnProgressListener(VideoPreviewProgressRelay(this))
        this.marvelBox.player.start()
        this.previewView.showPlayingState()
        this.playState = 2
    }

    override fun onExitScope() {
        super.onExitScope()
        this.pauseVideo()
    }

    /**
     * Pauses first, then posts hideVideoPreviewKey with a null payload, so playback has stopped by
     * the time listeners hide the preview.
     */
    override fun onReturnClick() {
        this.pauseVideo()
        EventBus.getInstance().notifyListeners(ParamKeys.instance.hideVideoPreviewKey, null)
    }

    override fun getView(): View = this.previewView

    fun updateMedia(info: LocalMediaShowBean?) {
        if (info != null) {
            // A null info is ignored. A bean that is not a LocalVideoBean throws
            // ClassCastException here, before any clip is changed.
            this.videoInfo = info.localMediaBean as LocalVideoBean
            this.reloadMainClip()
            this.startVideo()
        }
    }

    /**
     * super.onDestroy runs first, then the player is stopped, and only after that is the box
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.marvelBox.player.stop()
        this.marvelBox.destroy()
    }

    /**
     * Every state except paused counts as playing, including the initial state 1, so the first tap
     * pauses instead of starting.
     */
    override fun onPlayButtonClick() {
        if (playState != 8) {
            pauseVideo()
        } else {
            startVideo()
        }
    }

    override fun seekTo(progress: Int) {
        // progress is a percent of the duration. For example, progress 25 with a duration of
        // 8,000,000 gives 2,000,000, and the product is computed in Long.
        val progressTimeMs = progress.toLong() * this.marvelBox.player.getDurationUs() / 100
        this.marvelBox.player.seekTo(progressTimeMs, Const.SeekFlag.SeekGoing)
        val newProgressTimeUs = progress.toLong() * this.marvelBox.player.getDurationUs() / 100
        // The view is updated immediately with the same percent and position instead of waiting
        // for a progress callback, and every seek leaves playback paused.
        this.previewView.updateProgress(progress, newProgressTimeUs, this.marvelBox.player.getDurationUs())
        this.pauseVideo()
    }
}
