/*
 * Builds a black full-screen preview container that holds a back button and a PreviewVideoView,
 * and passes its owner's state, progress and size calls on to that video view. The video view is
 * created lazily, but initView reads it during construction, so it is attached right after the
 * back button and every public method can rely on it. The Callback given to the constructor is
 * also handed to the video view, and adds onReturnClick to the playback listener methods.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.preview.localvideo.PreviewVideoView
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.UiViewFactory

class CreatorVideoPreviewView constructor(context: Context, val callback: Callback) : FrameLayout(context) {

    /**
     * Fills the container between its top and bottom margins. The addView call sits inside this
     * initializer, so the first read of the property both creates the view and attaches it.
     */
    private val videoView: PreviewVideoView by lazy {
        PreviewVideoView(context, callback).apply {
            setBackgroundColor(Color.BLACK)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            layoutParams.topMargin = Dimens.dimen44dp
            layoutParams.bottomMargin = Dimens.dp20
            this@CreatorVideoPreviewView.addView(this, layoutParams)
        }
    }

    interface Callback : PreviewVideoView.PlaybackListener {
        fun onReturnClick()
    }

    init {
        initView()
    }

    /**
     * Places a white text button with a back icon on its left at the top-left corner. Its clicks
     * go to a VideoPreviewCloseClickListener that is bound to this container.
     */
    private fun addBackButton() {
        UiViewFactory.impl.createTextView(context, Color.WHITE, 16).apply {
            gravity = Gravity.CENTER
            text = "返回拍摄"
            compoundDrawablePadding = Dimens.dp2
            setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(AppResources.DrawableRes2.icon_back_white), null, null, null)

            setOnClickListener(VideoPreviewCloseClickListener(this@CreatorVideoPreviewView))

            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = Dimens.dp12
            layoutParams.topMargin = Dimens.dimen21dp
            addView(this, layoutParams)
        }
    }

    private fun initView() {
        setBackgroundColor(Color.BLACK)
        addBackButton()
        // touching the lazy property creates the video view and attaches it
        videoView
    }

    fun showPausedState() {
        this.videoView.showPlayIcon()
    }

    fun showPlayingState() {
        this.videoView.showPauseIcon()
    }

    fun updateProgress(currentTimeMills: Int, currentTimeUs: Long, totalTimeUs: Long) {
        this.videoView.updateProgress(currentTimeMills, currentTimeUs, totalTimeUs)
    }

    /**
     * The presenter attaches its player to this surface. That works only because initView has
     * already forced the lazy video view into existence.
     */
    fun getSurfaceView(): SurfaceView = this.videoView.surfaceView

    fun getVideoShowHeight(): Int {
        return this.videoView.videoShowHeight
    }

    fun getVideoShowWidth(): Int {
        return this.videoView.videoShowWidth
    }

    /**
     * The height bound given to the video view is the screen height minus dimen110dp, while width
     * and height are the source video's own dimensions. getVideoShowWidth and getVideoShowHeight
     * are read after this call, as the presenter's reloadMainClip does.
     */
    fun setVideoSize(width: Int, height: Int) {
        this.videoView.setVideoSize(Dimens.screenHeight - Dimens.dimen110dp, width, height)
    }
}
