/*
 * Shows one favorited top video with a back button, a collect toggle and an add-video button, and
 * plays the video in an embedded player. bindVideoInfo must run before the posted playVideo does,
 * because playVideo reads the lateinit videoData. The player is created in init, prepared after
 * the view is attached, and destroyed on detach. Java listeners in the package reach the private
 * parts and methods through the companion accessors.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.taobao.login4android.Login
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.favorite.top.TopFavoriteModel
import com.taobao.tixel.magicwand.business.topdetail.TopVideoTracker
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper
import com.taobao.tixel.magicwand.common.utils.LoginUtils
import com.taobao.tixel.util.ToastUtils

class TopFavoriteDetailView(context: Context, val presenter: TopFavoriteDetailPresenter) :
    FrameLayout(context) {
    /**
     * Each view is looked up lazily on first use, which only works once init has inflated the
     * layout into this view.
     */
    private val ivback: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val collectContainer: View by lazy { findViewById<View>(R.id.collect_container) }
    private val ivCollect: ImageView by lazy { findViewById<ImageView>(R.id.iv_collect) }
    private val addVideoContainer: View by lazy { findViewById<View>(R.id.add_video_container) }
    private val ivPlayIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_play) }
    private val videoContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.video_container) }
    private val ivVideoCover: ImageView by lazy { findViewById<ImageView>(R.id.iv_video_cover) }
    private val videoClickAreaView: View by lazy { findViewById(R.id.video_click_area) }
    private lateinit var videoData: VideoInfo
    private lateinit var videoPlayerManager: VideoPlayerWrapper

    fun bindVideoInfo(videoInfo: VideoInfo){
        videoData = videoInfo
        ivback.setOnClickListener{
            (context as? Activity)?.finish()
        }
        // Loads the cover at bind time, before playback is prepared.
        Glide.with(context).load(videoInfo.getCover()).into(ivVideoCover)
        collectContainer.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1C1C1C)
        // 获取初始收藏状态
        val isFavorite = TopFavoriteModel.getInstance().isFavorite(videoInfo)
        // The icon reflects the model's state at bind time; toggleCollect reads the model again
        // rather than reusing this value.
        ivCollect.setBackgroundResource(
            if (isFavorite) R.drawable.collected
            else R.drawable.uncollect
        )
        collectContainer.setOnClickListener {
            toggleCollect()
        }
        addVideoContainer.background = DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1C1C1C)
        addVideoContainer.setOnClickListener {
            presenter.downloadVideo()
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.favorite_top_detail_layout, this, true)
        // 初始化播放器模块
        videoPlayerManager = VideoPlayerWrapper(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting defers playback to a later turn of the message loop after attachment, which is
        // when the container's width and height are read for prepareVideo.
        post {
            playVideo()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoPlayerManager.destroy()
    }

    private fun toggleCollect(){
        // Without a valid session, a tap only starts login and leaves both the favorite state and
        // the icon unchanged.
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(1))
            return
        }
        // The new state is the inverse of what the model reports now. For example, a favorited
        // video becomes unfavorited: the icon switches to uncollect and the cancel toast shows,
        // all before the model is updated.
        val favorite = !TopFavoriteModel.getInstance().isFavorite(videoData)
        ivCollect.setBackgroundResource(
            if (favorite) R.drawable.collected
            else R.drawable.uncollect
        )
        TopVideoTracker.reportPreviewCollectionButton(favorite)
        ToastUtils.toastShow(context, if(favorite) R.string.collect_success else R.string.cancel_collect_success)
        TopFavoriteModel.getInstance().setFavorite(videoData, favorite)
    }

    private fun playVideo(){
        // 准备播放器
        videoPlayerManager.prepareVideo(
            videoData.videoId, videoData.videoUrl,
            context, videoContainer.width, videoContainer.height
        )
        // 设置生命周期回调
        videoPlayerManager.setLifecycleListener(PlaybackOverlayListener(this))
        // 创建视频控件进行展示
        videoContainer.removeAllViews()
        // The player view is added only if the wrapper returns one; in that case the cover is made
        // visible again and stays until fadeOutCover runs.
        videoPlayerManager.getVideoView()?.let {
            videoContainer.addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            ivVideoCover.visibility = View.VISIBLE
        }
        videoClickAreaView.setOnClickListener(PlayPauseClickListener(this))
    }

    /**
     * 隐藏 cover 图片
     */
    fun fadeOutCover() {
        // fillAfter keeps the cover transparent after the 300 ms animation ends.
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            duration = 300
            fillAfter = true
        }
        ivVideoCover.startAnimation(fadeOut)
        fadeOut.setAnimationListener(HideAnimationListener(this))
    }


    /**
     * Lets this package's Java listeners reach the view's player and parts.
     */
    companion object {
        @JvmStatic
        fun getPlayIconOf(view: TopFavoriteDetailView): ImageView = view.ivPlayIcon

        @JvmStatic
        fun getVideoCoverOf(view: TopFavoriteDetailView): ImageView = view.ivVideoCover

        @JvmStatic
        fun getPlayerManagerOf(view: TopFavoriteDetailView): VideoPlayerWrapper = view.videoPlayerManager

        /**
         * Re-runs the whole playback setup, which removes any previous video view before adding
         * the current one.
         */
        @JvmStatic
        fun invokePlayVideo(view: TopFavoriteDetailView) {
            view.playVideo()
        }

        @JvmStatic
        fun invokeToggleCollect(view: TopFavoriteDetailView) {
            view.toggleCollect()
        }
    }
}
