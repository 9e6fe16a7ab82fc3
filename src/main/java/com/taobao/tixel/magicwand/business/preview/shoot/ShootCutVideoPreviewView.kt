/*
 * Full-screen preview view for one video: it inflates its layout, shows the cover image, starts
 * playback, and wires the back, edit and publish buttons and the seek bar. VideoPlayerListener
 * drives the cover fade, play icon and seek bar from player events through the internal fields,
 * while the click listeners receive this view and can reach mPresenter. The owning presenter calls
 * destroyPlayer to pause or release the player.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.mediaplay.player.MediaAspectRatio
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * @description 短剪
 */
@SuppressLint("ViewConstructor")
class ShootCutVideoPreviewView(context: Context, val info: GoodVideoPreviewInfo) : FrameLayout(context) {

    /**
     * Views are looked up lazily, so each one must be read only after the layout is inflated in
     * init.
     */
    internal val ivVideoCover: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_video_cover)
    }

    private val videoClickAreaView: View by lazy {
        findViewById<View>(R.id.video_click_area)
    }

    private val videoMask: View by lazy {
        findViewById<View>(R.id.video_mask)
    }

    internal val ivPlayIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_play)
    }

    private val videoContainer: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.video_container)
    }

    internal val videoSeekBar: SeekBar by lazy {
        findViewById<SeekBar>(R.id.video_seek_bar)
    }

    internal val tvVideoDuring: TextView by lazy {
        findViewById<TextView>(R.id.tv_during)
    }

    private val ivBack: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }

    private val layoutEdit: View by lazy {
        findViewById<View>(R.id.edit_layout)
    }

    private val layoutPublic: View by lazy {
        findViewById<View>(R.id.public_layout)
    }

    /**
     * Stays unset until setPresenter is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mPresenter: ShootPreviewCallbacks.Listener

    internal val player = PlayCenterController(context)

    /**
     * While true, VideoPlayerListener stops writing progress to the seek bar.
     */
    internal var isSeeking = false

    /**
     * Player duration, filled in when media is prepared; 0 before that.
     */
    internal var duration = 0L

    init {
        // Inflation must come first, as the lazy view lookups below depend on it.
        LayoutInflater.from(context).inflate(R.layout.shoot_cut_video_preivew_layout, this, true)

        // The ARGB literal is a Long in Kotlin, so toInt gives -16777216, opaque black; the mask
        // blends from transparent to black.
        videoMask.background = DrawableUtils.createVerticalGradient(intArrayOf(ThemeConstants.color00000000, 0xFF000000.toInt()), 0)

        Glide.with(context).load(info.videoCoverUrl).into(ivVideoCover)
        ivBack.setOnClickListener(BackClickListener(context))

        // setupPlayer runs before setupSeekBar; both reset progress to 0, and the seek listener is
        // attached only after playback has been started.
        setupPlayer()
        setupEditLayout()
        setupPublicLayout()
        setupSeekBar()
    }

    private fun setupSeekBar() {
        videoSeekBar.progress = 0
        videoSeekBar.setOnSeekBarChangeListener(ProgressSeekListener(this))
    }


    private fun setupPlayer() {
        //重置进度条
        videoSeekBar.progress = 0

        //player
        player.changeUrl(info.videoUrl)
        player.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP)
        player.setPlayerListener(VideoPlayerListener(this))

        /** play video  */
        videoContainer.addView(player.videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //点击暂停播放视频
        ivVideoCover.visibility = View.VISIBLE
        // The cover stays visible until VideoPlayerListener.onMediaStart triggers the fade.
        player.start()
        videoClickAreaView.setOnClickListener(PlayPauseClickListener(player))
    }

    fun hideVideoCover() {
        val mHideAnimation = AlphaAnimation(1.0f, 0.0f)
        // A 300 ms fade; fillAfter keeps the cover at alpha 0 after it ends, since the animation
        // alone does not change the view's visibility.
        mHideAnimation.duration = 300
        mHideAnimation.fillAfter = true
        ivVideoCover.startAnimation(mHideAnimation)
        mHideAnimation.setAnimationListener(HideAnimationListener(this))
    }

    fun setupEditLayout() {
        layoutEdit.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dp8)

        layoutEdit.setOnClickListener(ConfirmClickListener(this))
    }

    fun setupPublicLayout() {
        layoutPublic.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dp8)

        layoutPublic.setOnClickListener(CancelClickListener(this))
    }

    /**
     * True releases the player for good, false only pauses it.
     */
    fun destroyPlayer(destroy: Boolean) {
        if (destroy) {
            player.destroy()
        } else {
            player.pause()
        }
    }

    fun setPresenter(presenter: ShootPreviewCallbacks.Listener) {
        mPresenter = presenter
    }

}
