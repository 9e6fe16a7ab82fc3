/*
 * Builds the editor preview screen: a full-width 9:16 video view pinned to the top, and a centred
 * big play button. It also builds a gradient control bar holding a play button, elapsed time, seek
 * bar and total time. The bar is attached to the activity's decor view rather than to this view.
 * User input leaves through mCallback, either through listener objects or directly from
 * SeekBarListener. The owner pushes state back through setPlayBtnRes, setPlayProgressText and
 * setSeekBarProgress. Playback position travels both ways as a fraction from 0 to 1.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources.DrawableRes2
import com.taobao.tixel.pibusiness.marvel.QPMarvelView
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class VideoEditorPluginView(
        context: Context,
        val mCallback: PluginCallback
) : FrameLayout(context) {

    val marvelView = QPMarvelView(context)
    private val container = FrameLayout(context)
    private val playTimeText: TextView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
    private val totalTimeText: TextView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 12)

    private val playButton = UiViewFactory.createImageView(
        context, DrawableRes2.ic_editor_play
    )
    /**
     * This is internal so that SeekBarListener can read its max when turning progress into a
     * fraction.
     */
    internal val seekBar = AppCompatSeekBar(context)
    /**
     * The big play button starts hidden; setPlayBtnRes shows it whenever playback is not running.
     */
    private val bigPlayButton = UiViewFactory.createImageView(
        context, DrawableRes2.ic_play_big
    ).apply {
        setOnClickListener(PluginCallbackClickListener(this@VideoEditorPluginView))
    }

    init {
        initView()
    }

    /**
     * Each step builds its own LayoutParams. The bar's children go into container, which
     * layoutBottomBar places in the window.
     */
    private fun initView() {
        layoutMarvelView()
        layoutBottomBar()
        layoutPlayButton()
        layoutPlayTimeText()
        layoutTotalTimeText()
        layoutSeekBar()
        layoutBigPlayButton()
    }

    private fun layoutMarvelView() {
        // The height is width * 16 / 9 in integer math, so a width of 1080 px gives 1920 px.
        val layoutParams = LayoutParams(UiStyles.screenWidth, UiStyles.screenWidth * 16 / 9).apply {
            gravity = Gravity.TOP
        }
        // Index 0 keeps the preview underneath the big play button, which is added later.
        addView(marvelView, 0, layoutParams)
        marvelView.setOnClickListener(PluginCallbackCheckedClickListener(this))
    }

    private fun layoutBottomBar() {
        val height = UiStyles.dimen40dp

        // The background fades from transparent at the top to black at the bottom behind the white
        // controls.
        container.background = DrawableFactory.createRoundedGradientTopBottom(
                intArrayOf(Color.TRANSPARENT, Color.BLACK), 0
        )

        // The context must be an Activity whose decor view is a FrameLayout, or these casts fail.
        val decorView = (context as Activity).window.decorView as FrameLayout

        // The control bar lives in the decor view, its bottom edge aligned with the bottom of the 9:16 preview.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
            gravity = Gravity.BOTTOM
            // For example, a screen height of 2340 px and a preview of 1920 px give a 420 px
            // margin.
            bottomMargin = UiStyles.screenHeight - UiStyles.screenWidth * 16 / 9
        }

        decorView.addView(container, layoutParams)
    }

    private fun layoutPlayButton() {
        val layoutParams = LayoutParams(
                UiStyles.dimen16dp, UiStyles.dimen16dp).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = UiStyles.dp24
        }

        container.addView(playButton, layoutParams)
        playButton.setOnClickListener(PluginCallbackSafeClickListener(this))
        ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp)
    }

    private fun layoutPlayTimeText() {
        val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // A 52dp margin clears the 24dp left margin plus the 16dp play icon, which leaves a
            // 12dp gap before the elapsed time.
            leftMargin = UiStyles.dimen52dp
        }
        container.addView(playTimeText, layoutParams)
        // "00:00" is a placeholder until the first setPlayProgressText call.
        playTimeText.text = "00:00"
    }

    private fun layoutTotalTimeText() {
        val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = UiStyles.dp24
        }
        container.addView(totalTimeText, layoutParams)
        totalTimeText.text = "00:00"
    }

    private fun layoutBigPlayButton() {
        val layoutParams = LayoutParams(
                UiStyles.dimen50dp, UiStyles.dimen50dp).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            // This centres the button inside the preview: half the preview height minus half the
            // button. For example, a 1920 px preview and a 150 px button give 960 - 75 = 885 px.
            topMargin = UiStyles.screenWidth * 16 / 9 / 2 - UiStyles.dimen50dp / 2
        }

        addView(bigPlayButton, layoutParams)
        bigPlayButton.visibility = View.GONE
    }

    fun setPlayBtnRes(isPlaying: Boolean) {
        playButton.setImageResource(if (isPlaying) DrawableRes2.ic_editor_stop else DrawableRes2.ic_editor_play)
        // The small button shows the stop icon while playing. The big button appears only while
        // paused.
        bigPlayButton.visibility = if (isPlaying) View.GONE else View.VISIBLE
    }

    fun setPlayProgressText(current: Long, max: Long) {
        // Integer division drops the remainder before formatting, so 65999 becomes 65.
        playTimeText.text = TimeUtils2.formatDuration(current / 1000)
        totalTimeText.text = TimeUtils2.formatDuration(max / 1000)
    }

    private fun layoutSeekBar() {
        val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            // The 80dp and 62dp margins keep the seek bar between the elapsed time and total time
            // labels.
            leftMargin = UiStyles.dimen80dp
            rightMargin = UiStyles.dimen62dp
        }

        container.addView(seekBar, layoutParams)
        // The listener forwards only changes where fromUser is true, so setSeekBarProgress does
        // not echo back into mCallback.
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this))
    }

    fun setSeekBarProgress(playProgress: Float) {
        // This is the inverse of SeekBarListener's conversion. toInt truncates, so 0.257 with a
        // max of 100 gives 25.
        seekBar.progress = (playProgress * seekBar.max).toInt()
    }
}
