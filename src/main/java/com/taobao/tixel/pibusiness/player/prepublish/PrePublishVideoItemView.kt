/*
 * One full-screen video page for pre-publish preview. It shows a cover, a summary, an item banner
 * with icon, name and price, and a play-control bar, and it plays the video through a
 * VideoPlayerWrapper that is created only when needed. bindData must run before the player is set
 * up, because initVideo reads the URL from the bound data. onViewDetach and destroyVideo release
 * the player and set its reference back to null. The paused flag decides between resume and start
 * in playVideo. Separate listener and runnable classes receive this view and reach its private
 * state through the companion accessors.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.style.DrawableUtils
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class PrePublishVideoItemView(context: Context, private val callback: PrePublishPageListener) : FrameLayout(context) {
    /**
     * Null until initVideo creates it, and set back to null by onViewDetach and destroyVideo;
     * every use in this class checks for null first.
     */
    private var videoPlayer: VideoPlayerWrapper? = null
    /**
     * Read and written from outside only through the companion accessors; exitPlay sets it back to
     * 0.
     */
    private var playPosition = 0
    /**
     * Changed only through the companion setReady and read only through isReady.
     */
    private var ready = false
    /**
     * Set by pauseVideo only when a pause actually happened, and cleared by onViewDetach;
     * playVideo uses it to choose resume over start.
     */
    private var paused = false
    private var boundData: PrePublishData? = null
    private val topContainer: FrameLayout
    private val videoViewContainer: FrameLayout
    private val coverImage: ImageView
    private val summaryText: TextView
    private val bannerView: View
    private val itemIcon: RoundedImageView
    private val itemNameText: TextView
    private val priceText: TextView
    private val playControlContainer: View
    private val playButton: ImageView
    private val progressBar: SeekBar
    private val curTimeText: TextView
    private val totalTimeText: TextView
    private val infosContainer: View
    private val normalEntry: View
    private val fullEntry: View
    /**
     * Adapter position written by the holder on each bind, and -1 before the first bind. The slide
     * view compares it with the selected page to decide which item plays.
     */
    var bindPosition = -1
    /**
     * Keeps an existing player if there is one and resets progress to 0. It sets up a screen-wide
     * 9:16 area, so a width of 1080 gives 1080 x 1920. With no bound data the URL passed is null.
     */
    private fun initVideo() {
        if (null == videoPlayer) {
            videoPlayer = VideoPlayerWrapper(context)
        }
        progressBar.setProgress(0)
        // 9:16 portrait area at full screen width
        videoPlayer?.setupVideo("", boundData?.videoUrl, context, Dimens.screenWidth, Dimens.screenWidth * 16 / 9)
        // Each call attaches a new listener that holds this view.
        if (videoPlayer != null) {
            videoPlayer?.setLifecycleListener(PrePublishPlayerListener(this))
        }
    }

    /**
     * Destroys the player before clearing its listener, then drops the reference so the next
     * initVideo builds a new one. Progress and the paused flag are reset so a reattached page
     * starts from the beginning.
     */
    fun onViewDetach() {
        Log.d("PrePublishVideoItemView", "onViewDetach $bindPosition")
        if (null != videoPlayer) {
            videoPlayer?.destroy()
        }
        if (videoPlayer != null) {
            videoPlayer?.setLifecycleListener(null)
        }
        videoPlayer = null
        progressBar.setProgress(0)
        paused = false
    }

    fun onViewAttach() {
        // Moves the attach work to a later message on the UI thread instead of running it inside
        // the attach callback.
        post(PrePublishAttachRunnable(this))
    }

    /**
     * Fades the cover from opaque to clear over 300 ms; fillAfter keeps it transparent once the
     * animation ends.
     */
    fun hideCover() {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.setDuration(300)
        animation.setFillAfter(true)
        coverImage.startAnimation(animation)
        animation.setAnimationListener(AnimationHideListener(this))
    }

    /**
     * Releases the player the same way as onViewDetach but leaves progress and the paused flag as
     * they are; the slide view calls it on each attached item in its destroy.
     */
    fun destroyVideo() {
        Log.d("PrePublishVideoItemView", "destroyVideo $bindPosition")
        if (videoPlayer != null) {
            videoPlayer?.destroy()
        }
        if (videoPlayer != null) {
            videoPlayer?.setLifecycleListener(null)
        }
        videoPlayer = null
    }

    /**
     * Skips binding when the host Activity is destroyed or finishing, because Glide.with rejects a
     * destroyed Activity. The cast assumes the view was built with an Activity context. The
     * summary shows description, or contentTitle when description is null or empty.
     */
    fun bindData(data: PrePublishData) {
        Log.d("PrePublishVideoItemView", "bindContentData " + hashCode())
        val activity = context as Activity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        boundData = data
        summaryText.setText(
                if (!TextUtils.isEmpty(data.description)) data.description else data.contentTitle)
        Glide
                .with(context)
                .load(data.coverUrl)
                .into(coverImage)
        ImageSupport.setImageUrl(itemIcon, data.itemSubtitle)
        itemNameText.setText(data.itemTitle)
        priceText.setText(data.itemPrice)
    }

    /**
     * Only resets the saved play position, and only while a player exists; it does not stop
     * playback.
     */
    fun exitPlay() {
        Log.d("PrePublishVideoItemView", "exitPlay $bindPosition")
        if (null != videoPlayer) {
            playPosition = 0
        }
    }

    /**
     * Sets paused only when the player was really playing, so a later playVideo resumes instead of
     * restarting.
     */
    fun pauseVideo() {
        Log.d("PrePublishVideoItemView", "pauseVideo $bindPosition")
        if (null != videoPlayer && videoPlayer!!.isPlaying) {
            videoPlayer!!.pause()
            paused = true
        }
    }

    /**
     * Resumes when paused and starts otherwise; with no player it does nothing. This method does
     * not clear paused.
     */
    fun playVideo() {
        Log.d("PrePublishVideoItemView", "playVideo $bindPosition")
        if (paused) {
            if (videoPlayer != null) {
                videoPlayer!!.resume()
            }
        } else if (videoPlayer != null) {
            videoPlayer!!.start()
        }
    }

    /**
     * Shows the stop icon while playing and the play icon otherwise, both tinted white with
     * SRC_ATOP; if the drawable cannot be loaded, the button keeps its old image.
     */
    fun setPlayBtnRes(playing: Boolean) {
        val resId = if (playing) AppResources.DrawableRes2.ic_editor_stop else AppResources.DrawableRes2.ic_editor_play
        val d = AppCompatResources.getDrawable(context, resId)
        if (d != null) {
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            playButton.setImageDrawable(d)
        }
    }

    /**
     * Every findViewById depends on the inflated layout having that id. Listener objects get this
     * view and work through the companion accessors. The normal entry starts hidden.
     */
    init {
        LayoutInflater.from(context).inflate(AppResources.AppLayouts.prepublish_video_detail_layout, this, true)
        topContainer = findViewById(AppResources.Ids.fl_top_container)
        videoViewContainer = findViewById(AppResources.Ids.fl_videoview_container)
        coverImage = findViewById(AppResources.Ids.iv_video_cover)
        summaryText = findViewById(AppResources.Ids.tv_summary)
        bannerView = findViewById(AppResources.Ids.cl_item_banner)
        itemIcon = findViewById(AppResources.Ids.ri_item_icon)
        itemNameText = findViewById(AppResources.Ids.tv_item_name)
        priceText = findViewById(AppResources.Ids.tv_price)
        playControlContainer = findViewById(AppResources.Ids.ll_play_control_container)
        playButton = findViewById(AppResources.Ids.iv_play_btn)
        progressBar = findViewById(AppResources.Ids.sb_progress)
        curTimeText = findViewById(AppResources.Ids.tv_play_cur_time)
        totalTimeText = findViewById(AppResources.Ids.tv_play_total_time)
        infosContainer = findViewById(AppResources.Ids.cl_infos)
        normalEntry = findViewById(AppResources.Ids.iv_normal_entry)
        fullEntry = findViewById(AppResources.Ids.iv_full_entry)
        bannerView.setBackground(
                DrawableUtils.createSolidRoundedGradient(Color.WHITE, Dimens.dp12))
        itemIcon.setCornerRadius(Dimens.dimen10dp.toFloat())
        playControlContainer.setBackground(
                DrawableUtils.createSolidRoundedGradient(
                        ColorUtils.setAlphaComponent(Color.parseColor("#19191A"), 128), Dimens.dp5))
        playButton.setOnClickListener(PrePublishPlayPauseClickListener(this))
        progressBar.setOnSeekBarChangeListener(ProgressSeekListener(this))
        normalEntry.setVisibility(View.GONE)
        normalEntry.setOnClickListener(PrePublishShowCoverClickListener(this))
        fullEntry.setOnClickListener(PrePublishClearClickListener(this))
    }

    /**
     * Static accessors that let the separate listener, runnable and click classes read or change
     * this view's private state.
     */
    companion object {
        @JvmStatic fun getCallback(view: PrePublishVideoItemView): PrePublishPageListener = view.callback
        @JvmStatic fun getVideoPlayer(view: PrePublishVideoItemView): VideoPlayerWrapper? = view.videoPlayer
        @JvmStatic fun getVideoViewContainer(view: PrePublishVideoItemView): FrameLayout = view.videoViewContainer
        @JvmStatic fun getCoverImage(view: PrePublishVideoItemView): ImageView = view.coverImage
        @JvmStatic fun getProgressBar(view: PrePublishVideoItemView): SeekBar = view.progressBar
        @JvmStatic fun getCurTimeText(view: PrePublishVideoItemView): TextView = view.curTimeText
        @JvmStatic fun getTotalTimeText(view: PrePublishVideoItemView): TextView = view.totalTimeText
        @JvmStatic fun getInfosContainer(view: PrePublishVideoItemView): View = view.infosContainer
        @JvmStatic fun getNormalEntry(view: PrePublishVideoItemView): View = view.normalEntry
        @JvmStatic fun getPlayPosition(view: PrePublishVideoItemView): Int = view.playPosition
        @JvmStatic fun setPlayPosition(view: PrePublishVideoItemView, position: Int) {
            view.playPosition = position
        }
        @JvmStatic fun isReady(view: PrePublishVideoItemView): Boolean = view.ready
        @JvmStatic fun setReady(view: PrePublishVideoItemView, ready: Boolean) {
            view.ready = ready
        }
        /** Sets up the player for the bound video (see initVideo). */
        @JvmStatic fun startVideo(view: PrePublishVideoItemView) {
            view.initVideo()
        }
    }
}
