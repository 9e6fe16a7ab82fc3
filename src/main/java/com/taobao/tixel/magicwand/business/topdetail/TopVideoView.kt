/*
 * A FrameLayout that inflates one item of a top video list and fills its texts, cover, collect
 * state and action buttons from a VideoInfo. It also drives a VideoPlayerWrapper that plays into
 * the video container. bind must run first: it stores the callback and videoInfo that
 * toggleCollect, initPlayer and the companion accessors read, then sets up the player and seek
 * bar. Playback state (player, prepared, videoPosition) is shared with other listener classes in
 * the package through internal fields and the companion's static accessors. Visibility changes
 * pause or resume the player, and releasePlayer tears it down.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.download.FileDownloadHandler
import com.taobao.tixel.magicwand.common.download.PlayUrls
import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper
import com.taobao.tixel.magicwand.common.utils.LoginUtils
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.ExpandableTextView
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.drawable.DrawableUtils

class TopVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val Tag = "TopVideoView"
    /**
     * Each lazy lookup runs findViewById once, on first access, against the children that init
     * inflated.
     */
    private val tvTop by lazy {
        findViewById<TextView>(R.id.tv_top)
    }
    private val tvHotTitle by lazy {
        findViewById<TextView>(R.id.tvHotTitle)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvSubTitle by lazy {
        findViewById<ExpandableTextView>(R.id.tv_sub_title)
    }
    private val tvNoMore by lazy {
        findViewById<TextView>(R.id.tv_more_video)
    }
    /**
     * Internal so other classes in the package can reach the cover image and the duration views.
     */
    internal val ivVideoCover by lazy {
        findViewById<ImageView>(R.id.iv_video_cover)
    }
    private val videoClickAreaView by lazy {
        findViewById<View>(R.id.video_click_area)
    }
    private val tvTotalDuration by lazy {
        findViewById<TextView>(R.id.tvTotalDuration)
    }
    private val collectContainer by lazy {
        findViewById<View>(R.id.collect_container)
    }
    private val tvSaveAudio by lazy {
        findViewById<View>(R.id.tvSaveAudio)
    }
    private val followCut by lazy {
        findViewById<View>(R.id.tv_follow_cut)
    }
    private val tvShoot by lazy {
        findViewById<View>(R.id.tvShoot)
    }
    private val ivCollect by lazy {
        findViewById<ImageView>(R.id.iv_collect)
    }
    private val videoMask by lazy {
        findViewById<View>(R.id.video_mask)
    }
    private val ivPlayIcon by lazy {
        findViewById<ImageView>(R.id.iv_play)
    }
    private val videoContainer by lazy {
        findViewById<FrameLayout>(R.id.video_container)
    }
    private val videoSeekBar by lazy {
        findViewById<SeekBar>(R.id.video_seek_bar)
    }
    internal val videoDuringContainer by lazy {
        findViewById<FrameLayout>(R.id.video_during_container)
    }
    internal val tvVideoDuring by lazy {
        findViewById<TextView>(R.id.tv_during)
    }

    /**
     * Zero-based list index; the header shows it plus one.
     */
    private var mPosition: Int = 0
    /**
     * Set only by bind; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var videoInfo: VideoInfo
    /**
     * Null until initPlayer runs and again after releasePlayer.
     */
    internal var player: VideoPlayerWrapper? = null
    private lateinit var callback : Callback
    /**
     * This file never writes prepared, and writes videoPosition only through setVideoPosition;
     * both are otherwise read through the companion.
     */
    internal var prepared: Boolean = false
    internal var videoPosition: Long = 0

    init {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // lazy lookups find them.
        LayoutInflater.from(context).inflate(R.layout.top_video_detail_item_layout, this, true)
    }

    private fun initSeekBar() {
        videoSeekBar.progress = 0
        videoSeekBar.setOnSeekBarChangeListener(TopVideoSeekBarListener(this))
    }

    private fun toggleCollect() {
        // With no valid session the user is sent to login and the collect state is left untouched.
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(1))
        } else {
            // The new state is the inverse of the current one. For example, if isCollected returns
            // true, toCollect is false: the uncollect icon and cancel toast are shown and false is
            // reported. The icon and toast change before onCollectChanged is called.
            val toCollect = !callback.isCollected(videoInfo)
            ivCollect.setBackgroundResource(if (toCollect) R.drawable.collected else R.drawable.uncollect)
            ToastUtils.toastShow(context, if (toCollect) R.string.collect_success else R.string.cancel_collect_success)
            callback.onCollectChanged(videoInfo)
            TopVideoTracker.reportCollectionButton(toCollect)
        }

    }

    /**
     * Needs at least a videoId or a videoUrl. A non-empty videoUrl wins; otherwise a play URL is
     * built from the videoId.
     */
    internal fun downloadVideo(videoInfo: VideoInfo) {
        if (TextUtils.isEmpty(videoInfo.videoId) && TextUtils.isEmpty(videoInfo.videoUrl)) {
            return
        }
        val downloadUrl =
            if (!TextUtils.isEmpty(videoInfo.videoUrl)) {
                videoInfo.videoUrl
            } else {
                PlayUrls.buildPlayUrl(videoInfo.videoId)
            }
        // The cast requires this view's context to be an Activity, or it throws
        // ClassCastException.
        val handler = FileDownloadHandler(
            context as Activity,
            videoInfo.videoId,
            downloadUrl
        )

        handler.setCallback(ShareResultCallback(this@TopVideoView))
        TLog.loge("TopFavorite", Tag, "downloadVideo")
        handler.start()
    }

    /**
     * Called for each item, possibly on the same view again; the callback and videoInfo must be
     * stored before anything below reads them.
     */
    fun bind(callback: Callback, videoInfo: VideoInfo, position:Int) {
        this.callback = callback
        this.videoInfo = videoInfo
        this.mPosition = position
        // For example, position 0 formats top_title with 1.
        tvTop.text = ResourceUtils.getString(R.string.top_title, position + 1)
        tvTitle.text = "@" + videoInfo.videoOwner
        tvSubTitle.setContent(videoInfo.contentTitle)
        tvNoMore.visibility = if (videoInfo.isLast) View.VISIBLE else View.GONE
        videoSeekBar.progress = 0
        Glide.with(context).load(videoInfo.getCover()).into(ivVideoCover)
        // The mask fades from transparent at the top to opaque black at the bottom.
        videoMask.background = DrawableUtils.createVerticalGradient(
            intArrayOf(ThemeConstants.color00000000, 0xFF000000.toInt()), 0
        )
        collectContainer.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1C1C1C)
        val isCollect = callback.isCollected(videoInfo)
        ivCollect.setBackgroundResource(
            if (isCollect) R.drawable.collected else R.drawable.uncollect
        )
        collectContainer.setOnClickListener(TopVideoClickListener(this))
        followCut.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1C1C1C)
        followCut.setOnClickListener(TopVideoItemClickListener(this, callback, videoInfo))
        tvShoot.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1C1C1C)
        tvSaveAudio.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.colorFB393F)
        tvSaveAudio.setOnClickListener(ItemClickListener(callback, videoInfo))
        tvShoot.setOnClickListener(TopVideoPresenterClickListener(callback, videoInfo))
        // initPlayer reads videoInfo and the container size; if the container is not laid out yet,
        // that size can be 0 × 0.
        initPlayer()
        initSeekBar()

        // Hot mode hides the rank, hot title and collect button, and overwrites the title and
        // subtitle set above with contentTitle and contentDesc.
        if (callback.isHotMode()) {
            tvHotTitle.visibility = View.GONE
            collectContainer.visibility = View.GONE
            tvTop.visibility = View.GONE
            tvTitle.text = videoInfo.contentTitle

            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val tp  = tvTitle.paint
            tp.isFakeBoldText = true
            tvSubTitle.setContent(videoInfo.contentDesc)
            tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            tvNoMore.visibility = View.GONE
        } else {
            // Outside hot mode the save and shoot buttons are hidden, and follow-cut is set to 75%
            // width with a dp60 left margin.
            tvSaveAudio.visibility = View.GONE
            tvShoot.visibility = View.GONE
            val layoutParams = followCut.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = 0.75f
            layoutParams.leftMargin = ThemeConstants.dp60
        }
    }

    /**
     * The lifecycle listener is cleared after destroy, and the field is nulled so the next
     * initPlayer builds a fresh player; when player is already null, each call is skipped.
     */
    fun releasePlayer() {
        player?.destroy()
        player?.setLifecycleListener(null)
        player = null
        videoSeekBar.progress = 0
    }

    fun resetLayout() {
        // Posting defers PlayerAttachTask to the view's message queue, after the current layout
        // pass.
        post(PlayerAttachTask(this))
    }

    fun fadeOutCover() {
        // A 300 ms fade from opaque to transparent; fillAfter keeps the cover hidden once the
        // animation ends.
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 300
        anim.fillAfter = true
        ivVideoCover.startAnimation(anim)
        anim.setAnimationListener(TopVideoHideAnimListener(this))
    }

    fun initPlayer() {
        // An existing player is reused, and only prepareVideo and the listeners are applied again.
        if (player == null) {
            player = VideoPlayerWrapper(context)
        }
        videoSeekBar.progress = 0
        player?.prepareVideo(videoInfo.videoId, videoInfo.videoUrl, context, videoContainer.width, videoContainer.height)
        player?.setLifecycleListener(TopVideoPlaybackListener(this))
        // The click area toggles play and pause on the player instance current at this call.
        player?.let { videoClickAreaView.setOnClickListener(PlayPauseClickListener(it)) }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Also fires when an ancestor's visibility changes. GONE matches neither branch, so the
        // player is left as it is.
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            View.VISIBLE -> {
                player?.resume()
                ivPlayIcon.visibility = View.GONE
            }
            View.INVISIBLE -> {
                player?.pause()
            }
        }
    }

    /**
     * Lets this package's Java listeners reach the view's parts and state.
     */
    companion object {
        /**
         * Reading this before bind throws, because videoInfo is lateinit.
         */
        @JvmStatic
        fun getVideoInfo(view: TopVideoView): VideoInfo = view.videoInfo

        @JvmStatic
        fun getPosition(view: TopVideoView): Int = view.mPosition

        @JvmStatic
        fun getPlayer(view: TopVideoView): VideoPlayerWrapper? = view.player

        @JvmStatic
        fun getVideoPosition(view: TopVideoView): Long = view.videoPosition

        @JvmStatic
        fun setVideoPosition(view: TopVideoView, position: Long) {
            view.videoPosition = position
        }

        @JvmStatic
        fun isPrepared(view: TopVideoView): Boolean = view.prepared

        @JvmStatic
        fun getIvPlayIcon2(view: TopVideoView): ImageView = view.ivPlayIcon

        @JvmStatic
        fun getIvVideoCover2(view: TopVideoView): ImageView = view.ivVideoCover

        @JvmStatic
        fun getTvTotalDuration2(view: TopVideoView): TextView = view.tvTotalDuration

        @JvmStatic
        fun getVideoSeekBar2(view: TopVideoView): SeekBar = view.videoSeekBar

        @JvmStatic
        fun getVideoContainer2(view: TopVideoView): FrameLayout = view.videoContainer

        /**
         * Runs toggleCollect, including the login check.
         */
        @JvmStatic
        fun onCollectClick(view: TopVideoView) {
            view.toggleCollect()
        }
    }

    /**
     * Supplied to bind. isHotMode chooses the layout variant, and isCollected is read at bind and
     * on each collect toggle; onTagClick and onFollowCut are not called in this file.
     */
    interface Callback {
        fun isHotMode(): Boolean
        fun onTagClick(tag: String)
        fun onFollowCut(videoInfo: VideoInfo)
        fun onCollectChanged(videoInfo: VideoInfo)
        fun isCollected(videoInfo: VideoInfo): Boolean
    }


}
