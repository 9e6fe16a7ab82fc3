/*
 * Builds the preview screen: a title bar, a QPMarvelView at screen width and 16:9 height, and a
 * control bar with the play button, time labels and seek bar. The control bar is added to the
 * Activity window's decor view rather than to this layout. A top margin places it over the bottom
 * of the video. User input goes out through callback, from the play button via
 * PreviewClickListener and from the seek bar via MarvelSeekBarListener. The presenter pushes state
 * back through the three public setters.
 */
package com.taobao.tixel.pibusiness.preview.marvel

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.marvel.QPMarvelView
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class SimpleMarvelPreview(context: Context, private val marvelView : QPMarvelView, val callback : PreviewControl): FrameLayout(context){

    private val titleView = CommonTitleView(context)
    private val container = FrameLayout(context)
    private val startTimeText = UiViewFactory.createSingleLineTextView(context,Color.WHITE, 12)
    private val endTimeText = UiViewFactory.createSingleLineTextView(context,Color.WHITE, 12)
    private val playButton = UiViewFactory.createImageView(context, AppResources.DrawableRes.ic_editor_play)

    /**
     * Public so that MarvelSeekBarListener can read its max when it turns progress into a
     * fraction.
     */
    val progressBar = AppCompatSeekBar(context)

    /**
     * The title goes in before the video, so the video's dp60 top margin leaves room for the
     * dp60-high title bar.
     */
    init {
        initTitle()
        setupMarvelView()
        addContainerToWindow()
        setupPlayButton()
        setupStartTimeText()
        setupEndTimeText()
        setupProgressBar()
    }

    private fun setupProgressBar() {
        val progressBarParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        progressBarParams.gravity = Gravity.CENTER
        progressBarParams.leftMargin = UiStyles.dimen80dp
        progressBarParams.rightMargin = UiStyles.dimen62dp
        container.addView(progressBar,progressBarParams)

        progressBar.setOnSeekBarChangeListener(MarvelSeekBarListener(this))
    }

    private fun addContainerToWindow() {
        val containerHeight = UiStyles.dimen40dp
        container.background = DrawableFactory.createRoundedGradientTopBottom(intArrayOf(Color.TRANSPARENT,Color.BLACK),0)
        // Requires context to be an Activity whose decor view is a FrameLayout; any other context
        // fails this cast with ClassCastException.
        val rootLayout = ((context as Activity).window.decorView) as FrameLayout
        val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, containerHeight)
        // the control bar sits on the window, aligned with the bottom edge of the 16:9 preview below the title
        containerParams.topMargin = UiStyles.screenWidth * 16 / 9 - containerHeight + ViewUtils.getStatusBarHeight(rootLayout.context)
        // Example: screen width 1080, bar height 120 and status bar 75 give 1080 * 16 / 9 = 1920,
        // then 1920 - 120 + 75 = 1875. The multiplication runs before the integer division, so
        // only one truncation occurs.
        rootLayout.addView(container,containerParams)
    }

    private fun setupPlayButton() {

        val playButtonParams = LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        playButtonParams.gravity = Gravity.CENTER_VERTICAL
        playButtonParams.leftMargin = UiStyles.dp24
        container.addView(playButton,playButtonParams)
        playButton.setOnClickListener(PreviewClickListener(this))
        ViewUtils.expandViewTouchDelegate(playButton,UiStyles.dimen16dp)
    }

    private fun setupMarvelView() {
        // Uses the same screenWidth * 16 / 9 height as the control bar's margin, so changing one
        // means changing both.
        val marvelParams = LayoutParams(UiStyles.screenWidth, UiStyles.screenWidth * 16 / 9)
        marvelParams.topMargin = UiStyles.dp60
        this.addView(marvelView,marvelParams)
    }

    private fun setupStartTimeText() {
        val startTextParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        startTextParams.gravity = Gravity.CENTER_VERTICAL
        startTextParams.leftMargin = UiStyles.dimen52dp
        container.addView(startTimeText,startTextParams)
        startTimeText.setText("00:00")
    }

    private fun setupEndTimeText() {
        val endTextParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        endTextParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        endTextParams.rightMargin = UiStyles.dp24
        container.addView(endTimeText,endTextParams)
        endTimeText.setText("00:00")
    }

    private fun initTitle() {
        titleView.setTitleText("视频预览")
        val titleParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp60)
        this.addView(titleView, titleParams)
    }

    fun setPlayBtnRes(start : Boolean) {
        // true means playback is running, so the button offers stop; false offers play.
        playButton.setImageResource(if (start) AppResources.DrawableRes.ic_editor_stop else AppResources.DrawableRes.ic_editor_play)
    }

    fun setPlayProgressText(curTime : Long, durationUs : Long) {
        // Both inputs are in microseconds and are divided by 1000 into milliseconds before
        // formatting, so 5_500_000 becomes 5500.
        startTimeText.setText(TimeUtils2.formatDuration(curTime / 1000))
        endTimeText.setText(TimeUtils2.formatDuration(durationUs / 1000))
    }

    fun setSeekBarProgress(p : Float) {
        // A fraction of 0.257 on max 100 gives 25.7, which truncates to 25. The change reaches
        // MarvelSeekBarListener with fromUser false, so it does not seek back.
        progressBar.progress = (p * progressBar.max).toInt()
    }

}
