/*
 * Builds a full-screen video player screen in code and reacts to playback and rotation. Views are
 * stacked in add order: a container with the video view and full-screen button, a bottom strip
 * holding a control bar (play button, current time, seek bar, duration), and a title bar with back
 * button and title. onOrientationChanged resizes the player, switches the control bar between a
 * floating portrait style and a gradient landscape style, and moves the orientation state through
 * applyOrientation. The fields orientation, isPaused and isSeeking are read and written from
 * outside, directly or through the companion's static accessors.
 */
package com.taobao.tixel.pibusiness.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import com.taobao.tixel.pibusiness.AppResources.DrawableRes
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class SimplePlayerView(
    context: Context,
    val videoPlayerManager: VideoPlayerWrapper
) : FrameLayout(context) {
    internal val container: FrameLayout = FrameLayout(context)

    /**
     * Not a Configuration constant: onOrientationChanged stores 0 for portrait and 1 for other
     * orientations, and applyOrientation hides the bars for 2; only applyOrientation assigns it.
     */
    internal var orientation = 0
        private set
    /**
     * Makes playVideo resume rather than start; it is set from outside through setPaused.
     */
    internal var isPaused = false
    var isSeeking = false
    internal val seekBar: AppCompatSeekBar
    internal val currentTimeView: TextView
    internal val durationView: TextView
    private val playButton: ImageView
    private val backButton: ImageView
    private val titleView: TextView
    private val titleBar = FrameLayout(context)
    private val bottomBackground = FrameLayout(context)
    private val controlBar = LinearLayout(context)
    internal val fullScreenButton: TextView
    /**
     * Created before the init block runs; applyOrientation and onOrientationChanged remove it
     * before reposting, so this view never leaves two of its own posts pending.
     */
    private val hideControlsTask = SimplePlayerStateRunnable(this)

    /**
     * Order matters: initContainer must precede initFullScreenButton, which adds the button into
     * the container, and the control bar children are added play button, current time, seek bar,
     * duration, which is their left-to-right order; each widget is created just before the method
     * that adds it.
     */
    init {
        this.fullScreenButton = UiViewFactory.impl.createSingleLineTextView(
            context,
            UiStyles.colorHexCCFFFFFF,
            14
        )
        this.backButton = ImageView(context)
        this.titleView =
            UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 16)

        initContainer()
        initFullScreenButton()
        initBottomBar()
        this.playButton = UiViewFactory.impl.createImageView(
            context,
            DrawableRes.ic_editor_play
        )
        initPlayButton()
        this.currentTimeView =
            UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 12)
        initCurrentTime()
        this.seekBar = AppCompatSeekBar(context)
        initSeekBar()
        this.durationView =
            UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 12)
        initDuration()
        initTitle()
    }

    private fun initContainer() {
        addView(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        container.setOnClickListener(SimplePlayerStateClickListener(this))
    }

    private fun initSeekBar() {
        // Zero width with weight 1 gives the seek bar whatever width the fixed-size neighbours
        // leave.
        val lp = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.weight = 1f
        controlBar.addView(seekBar, lp)
        seekBar.setOnSeekBarChangeListener(SeekBarProgressListener(this))
    }

    private fun initPlayButton() {
        val lp = LinearLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = UiStyles.dimen16dp
        controlBar.addView(playButton, lp)
        playButton.setOnClickListener(SimplePlayerPlayPauseClickListener(this))
        ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp)
    }

    private fun initBottomBar() {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM
        addView(bottomBackground, lp)
        bottomBackground.addView(controlBar)
        // The bar starts in the portrait style.
        updateControlsLayout(true)
    }

    private fun initCurrentTime() {
        val lp = LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = UiStyles.dimen13dp
        controlBar.addView(currentTimeView, lp)
        currentTimeView.text = "00:00"
    }

    private fun initDuration() {
        val lp = LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.rightMargin = UiStyles.dp20
        controlBar.addView(durationView, lp)
        durationView.text = "00:00"
    }

    private fun initFullScreenButton() {
        fullScreenButton.text = "全屏播放"
        val drawable = context.getDrawable(DrawableRes.icon_landscape)
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here; the
        // non-null assertion throws if the resource cannot be loaded.
        drawable!!.setBounds(
            0, 0,
            UiStyles.dimen16dp, UiStyles.dimen13dp
        )
        fullScreenButton.compoundDrawablePadding = UiStyles.dp5
        fullScreenButton.setCompoundDrawables(drawable, null, null, null)
        fullScreenButton.setOnClickListener(FullScreenClickListener(this))
        fullScreenButton.setPadding(UiStyles.dimen15dp, 0, UiStyles.dimen15dp, 0)
        fullScreenButton.gravity = Gravity.CENTER
        // Stays hidden until onOrientationChanged reports portrait.
        fullScreenButton.visibility = View.GONE
        fullScreenButton.background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex2F2F2F, UiStyles.dimen17dp
        )
        container.addView(
            fullScreenButton,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            UiStyles.dimen34dp
        )
    }

    private fun initTitle() {
        backButton.setImageResource(DrawableRes.icon_qp_white_back)
        backButton.setOnClickListener(BackClickListener(this))
        val lp1 = FrameLayout.LayoutParams(UiStyles.dp24, UiStyles.dp24)
        lp1.leftMargin = UiStyles.dimen17dp
        lp1.gravity = Gravity.CENTER_VERTICAL
        titleBar.addView(backButton, lp1)
        titleView.text = "视频预览"
        val lp2 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp2.gravity = Gravity.CENTER
        titleBar.addView(titleView, lp2)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen56dp
        )
        // Added after the container and bottom strip, so it is drawn above the video.
        addView(titleBar, lp)
    }

    /**
     * Replaces controlBar's layout params whole, so sizes and margins of the other style never
     * carry over. true gives a 35dp bar 80dp above the bottom with its own rounded background at
     * alpha 128 of 255, about half opacity; false gives a 40dp bar 24dp from the bottom with no
     * background, over a strip fading from transparent to dark.
     */
    private fun updateControlsLayout(visible: Boolean) {
        if (visible) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen35dp
            )
            lp.gravity = Gravity.BOTTOM
            lp.bottomMargin = UiStyles.dimen80dp
            lp.leftMargin = UiStyles.dp12
            lp.rightMargin = UiStyles.dp12
            controlBar.layoutParams = lp
            val color = ColorUtils.setAlphaComponent(UiStyles.colorHex2D2D2D, 128)
            controlBar.background = DrawableFactory.createSolidRoundedGradient(color, UiStyles.dp5)
            bottomBackground.background = null
        } else {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen40dp
            )
            lp.gravity = Gravity.BOTTOM
            lp.bottomMargin = UiStyles.dp24
            lp.leftMargin = UiStyles.dimen16dp
            lp.rightMargin = UiStyles.dimen16dp
            controlBar.layoutParams = lp
            controlBar.background = null
            val colors = intArrayOf(Color.TRANSPARENT, UiStyles.colorHexCC000000)
            bottomBackground.background =
                DrawableFactory.createRoundedGradientTopBottom(colors, 0)
        }
    }

    internal fun setFullScreenVisibility(visibility: Int) {
        fullScreenButton.visibility = visibility
        // Any call making the button visible sends a click tracking event, including the one
        // onOrientationChanged makes for portrait.
        if (visibility == View.VISIBLE) {
            TrackUtils.sendPageClickSimple("NormalPlaye", "FullScreen", null)
        }
    }

    // State 2 hides the title and control bars; state 1 posts hideControlsTask after 3 seconds.
    internal fun applyOrientation(orientation: Int) {
        this.orientation = orientation
        // Only titleBar and controlBar change; bottomBackground and the full-screen button keep
        // their visibility, and state 0 shows the bars without scheduling anything.
        val visibility = if (this.orientation == 2)
            View.GONE
        else
            View.VISIBLE

        titleBar.visibility = visibility
        controlBar.visibility = visibility

        if (this.orientation == 1) {
            // Removing first stops repeated calls from queuing several hide runs.
            ThreadManager.remove(hideControlsTask)
            ThreadManager.postDelayed(2, hideControlsTask, 3000L)
        }
    }

    internal fun pauseVideo() {
        videoPlayerManager.pause()
    }

    internal fun playVideo() {
        // isPaused is never set in this class, so the branch follows whatever setPaused last
        // stored.
        if (isPaused) {
            videoPlayerManager.resume()
        } else {
            videoPlayerManager.start()
        }
    }

    private fun startPlayback(videoId: String?, videoUrl: String?) {
        // With both empty nothing is set up: no video view, no lifecycle listener, no start.
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(videoUrl)) {
            return
        }
        // If progress was not already 0, this also triggers SeekBarProgressListener, which redraws
        // the time label for position zero.
        seekBar.progress = 0

        // Height is width * 16 / 9 in integer math, multiplied first: 1080 gives 1920, and 1000
        // gives 1777 where dividing first would give 1776.
        videoPlayerManager.setupVideo(
            videoId,
            videoUrl,
            context,
            UiStyles.screenWidth,
            UiStyles.screenWidth * 16 / 9
        )
        videoPlayerManager.setLifecycleListener(SimplePlayerListener(this))

        val videoView = videoPlayerManager.videoView
        if (videoView != null) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            // Index 0 puts the video beneath the full-screen button already in the container.
            container.addView(videoView, 0, lp)
        }

        videoPlayerManager.start()
    }

    fun onOrientationChanged(orientation: Int) {
        // Cancels any pending hide so a timer from before the rotation cannot hide the new bars;
        // landscape schedules a fresh one through applyOrientation(1).
        ThreadManager.remove(hideControlsTask)

        val width: Int
        val height: Int

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = UiStyles.screenWidth
            height = UiStyles.screenWidth * 16 / 9
        } else {
            // Every non-portrait value lands here and swaps the screen sizes: screenWidth 1080 and
            // screenHeight 2340 make the player 2340 by 1080.
            width = UiStyles.screenHeight
            height = UiStyles.screenWidth
        }

        videoPlayerManager.resize(width, height)

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreenVisibility(View.VISIBLE)
            titleView.visibility = View.VISIBLE
            updateControlsLayout(true)
            // Portrait ends in state 0, bars shown and no timer; landscape ends in state 1, which
            // schedules the hide.
            applyOrientation(0)
        } else {
            setFullScreenVisibility(View.GONE)
            titleView.visibility = View.GONE
            updateControlsLayout(false)
            applyOrientation(1)
        }
    }

    fun play(videoId: String?, videoUrl: String?) {
        startPlayback(videoId, videoUrl)
    }

    fun setPlayBtnRes(playing: Boolean) {
        // Stop icon while playing, play icon otherwise; the tint forces white, and a null drawable
        // leaves the current image in place.
        val playingRes = if (playing)
            DrawableRes.ic_editor_stop
        else
            DrawableRes.ic_editor_play
        val drawable = AppCompatResources.getDrawable(context, playingRes)
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            playButton.setImageDrawable(drawable)
        }
    }

    /**
     * Static entry points over the internal members; setOrientationValue and setFullScreenVisible
     * go through applyOrientation and setFullScreenVisibility rather than the fields, so bar
     * visibility, the hide timer and the tracking event follow as with the instance calls.
     */
    companion object {
        @JvmStatic
        fun getOrientation(view: SimplePlayerView): Int = view.orientation

        @JvmStatic
        fun setOrientationValue(view: SimplePlayerView, orientation: Int) {
            view.applyOrientation(orientation)
        }

        @JvmStatic
        fun getVideoPlayerManager(view: SimplePlayerView): VideoPlayerWrapper = view.videoPlayerManager

        @JvmStatic
        fun getContainer(view: SimplePlayerView): FrameLayout = view.container

        @JvmStatic
        fun getSeekBar(view: SimplePlayerView): AppCompatSeekBar = view.seekBar

        @JvmStatic
        fun getCurrentTimeView(view: SimplePlayerView): TextView = view.currentTimeView

        @JvmStatic
        fun getDurationView(view: SimplePlayerView): TextView = view.durationView

        @JvmStatic
        fun getFullScreenButton(view: SimplePlayerView): TextView = view.fullScreenButton

        @JvmStatic
        fun isSeeking(view: SimplePlayerView): Boolean = view.isSeeking

        @JvmStatic
        fun setPaused(view: SimplePlayerView, paused: Boolean) {
            view.isPaused = paused
        }

        @JvmStatic
        fun setFullScreenVisible(view: SimplePlayerView, visibility: Int) {
            view.setFullScreenVisibility(visibility)
        }

        @JvmStatic
        fun callPlayVideo(view: SimplePlayerView) = view.playVideo()

        @JvmStatic
        fun callPauseVideo(view: SimplePlayerView) = view.pauseVideo()
    }
}
