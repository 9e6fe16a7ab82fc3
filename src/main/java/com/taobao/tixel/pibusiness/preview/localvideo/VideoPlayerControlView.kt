/*
 * Draws a playback control bar: a play/pause button, the current time, a seek bar and the total
 * time, placed as overlapping FrameLayout children by gravity and margins. init creates all four
 * children, then initView adds them and wires the button and bar to the optional
 * PlayerControlListener through ControlButtonClickListener and ProgressSeekListener. Callers then
 * drive the display: showPlayIcon and showPauseIcon swap the icon, setPlayProgressText moves the
 * bar and the current time, and setTotalDurationMs fills in the total.
 */
package com.taobao.tixel.pibusiness.preview.localvideo

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class VideoPlayerControlView(context: Context, listener: PlayerControlListener?) :
    FrameLayout(context) {
    private val currentTimeView: TextView
    private val totalTimeView: TextView
    private val playButton: ImageView
    /**
     * Public because ProgressSeekListener reads its max to turn progress into a ratio.
     */
    val seekBar: AppCompatSeekBar
    /**
     * May be null, in which case seek drags go nowhere; ProgressSeekListener checks for it.
     */
    val mListener: PlayerControlListener?

    interface PlayerControlListener {
        // 点击播放/暂停
        fun onPlayButtonClick()

        // 拖动进度
        fun onSeekProgress(ratio: Float)
    }

    private fun addSeekBar() {
        // A max of 100 makes progress a percentage of the duration.
        seekBar.max = 100
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        // The 80dp left margin clears the play button and the current time; the 62dp right margin
        // clears the total time.
        lp.leftMargin = UiStyles.dimen80dp
        lp.rightMargin = UiStyles.dimen62dp
        addView(seekBar, lp)
        seekBar.setOnSeekBarChangeListener(ProgressSeekListener(this))
    }

    private fun addPlayButton() {
        val params =
            LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = UiStyles.dp24
        addView(playButton, params)
        playButton.setOnClickListener(ControlButtonClickListener(this))
        // Enlarges the touch area of the 16dp icon.
        ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp)
    }

    private fun addCurrentTimeView() {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = UiStyles.dimen52dp
        addView(currentTimeView, params)
        currentTimeView.text = "00:00"
    }

    private fun addTotalTimeView() {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        params.rightMargin = UiStyles.dp24
        addView(totalTimeView, params)
        totalTimeView.text = "00:00"
    }

    /**
     * Children are drawn in the order they are added, so the seek bar, added last, is drawn above
     * the others.
     */
    private fun initView() {
        addPlayButton()
        addCurrentTimeView()
        addTotalTimeView()
        addSeekBar()
    }

    fun showPauseIcon() {
        playButton.setImageResource(R.drawable.ic_editor_stop)
    }

    fun showPlayIcon() {
        playButton.setImageResource(R.drawable.ic_editor_play)
    }

    fun setGradientBackground() {
        background = DrawableFactory.createRoundedGradientTopBottom(
            intArrayOf(0x00000000, -0x1000000), 0
        )
    }

    /**
     * The math is done in Long: position 3000 of 12000 with max 100 gives 3000*100/12000 = 25. A
     * total of zero or less leaves the bar unchanged but still updates the time text.
     */
    fun setPlayProgressText(positionMs: Long, totalDurationMs: Long) {
        if (totalDurationMs > 0) {
            seekBar.progress = (positionMs * seekBar.max / totalDurationMs).toInt()
        }
        currentTimeView.text = TimeUtils2.formatDuration(positionMs)
    }

    fun setTotalDurationMs(totalDurationMs: Long) {
        totalTimeView.text = TimeUtils2.formatDuration(totalDurationMs)
    }

    /**
     * The children are created here before initView because every add method uses them; the
     * listener is stored first, ahead of the seek bar wiring that reads it.
     */
    init {
        this.mListener = listener
        val factory = UiViewFactory.impl
        currentTimeView = factory.createSingleLineTextView(context, Color.WHITE, 12)
        totalTimeView = factory.createSingleLineTextView(context, Color.WHITE, 12)
        playButton = factory.createImageView(context, R.drawable.ic_editor_play)
        seekBar = AppCompatSeekBar(context)
        initView()
    }
}
