/*
 * Builds the preview screen in code as a single FrameLayout. From bottom to top it holds the video
 * with a cover over it, a title bar, save/edit controls, a thumbnail strip, a playback control row
 * and a row of bottom buttons, stacked in the order init adds them. User actions are not handled
 * here; they are passed to the Callback given at construction, and the same object also serves as
 * the thumbnail strip's DragCallback. Playback state comes in through setProgress, which updates
 * the marker, seek bar and both time labels together. The save-to-album choice starts from the
 * stored preference "hd_save_check", which defaults to true, is toggled by its label and can be
 * read back through save.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.camera.CameraConfig
import com.taobao.tixel.magicwand.business.shoot.common.CoverView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.colorFB393F
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.colorCCFFFFFF
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.controlIconSize
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen120Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen150Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen152Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen15Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen16Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen18Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen32Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen36Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen3Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen40Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen41Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen45Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen54Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen56Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen6Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen74Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen7Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen80Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dp20
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dp60
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dp8
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.screenWidth
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.magicwand.common.view.CommonTitleView
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ViewUtils2
import com.taobao.tixel.util.storage.PrefsHelper

class ShootHighPreviewView(context: Context, val videoView: View, val callback: Callback) :
    FrameLayout(context) {

    private val titleView = CommonTitleView(context)
    private val saveBtnView = ViewFactory.createImageView(context, R.drawable.shoot_save)
    private val saveAlbumCheckView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
    private val editView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)

    /**
     * These are assigned during init by the control-row and bottom-button builders, so updateTime
     * and setProgress must not run before init has finished.
     */
    private lateinit var pauseButton: ImageView
    private lateinit var controlLayout: FrameLayout
    private lateinit var seekBar: SeekBar
    private lateinit var totalTimeView: TextView
    private lateinit var btnsContainer: LinearLayout
    private val coverView = CoverView(context)
    /**
     * The Callback extends DragCallback, so the same callback object receives drag start, change
     * and end events from the strip.
     */
    private val thumbView = ProgressThumbView(context, callback)
    /**
     * Read once when the view is created. Toggling it later changes only this field and the
     * label's icon.
     */
    private var saveCheck = PrefsHelper.getBoolean(context, "hd_save_check", true)


    /**
     * In a FrameLayout, children added later draw on top, so this order sets the stacking.
     * createControlLayout must run first because the four builders in the apply block add their
     * views into the layout it returns. The save button, album check, edit label and thumbnail
     * strip are added and then set to GONE, and no method in this class makes them visible again.
     */
    init {
        addVideoView()
        addTitleView()
        addSaveButton()
        addSaveAlbumCheck()
        addEditButton()
        addThumbView()
        createControlLayout().apply {
            addPauseButton(this)
            addProgressText(this)
            addSeekBar(this)
            addTotalTime(this)
        }
        addBottomButtons()
        saveBtnView.visibility = View.GONE
        saveAlbumCheckView.visibility = View.GONE
        editView.visibility = View.GONE
        thumbView.visibility = View.GONE
    }

    /**
     * This row is 54dp tall, sits 120dp above the bottom and has 16dp side margins. Its children
     * overlap by margins: pause at 8dp, current time at 40dp, the seek bar from 74dp to 40dp short
     * of the right edge, and total time 6dp from the right.
     */
    private fun createControlLayout(): FrameLayout {
        controlLayout = FrameLayout(context)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen54Dp)
        layoutParams.rightMargin = dimen16Dp
        layoutParams.leftMargin = layoutParams.rightMargin
        layoutParams.bottomMargin = dimen120Dp
        layoutParams.gravity = Gravity.BOTTOM
        addView(controlLayout, layoutParams)
        return controlLayout
    }

    private fun addTitleView() {
        val titleBg = View(context)
        titleBg.setBackgroundResource(R.drawable.ic_shootcut_title_bg)
        // This background view is added just before the title and has the same height, so it sits
        // directly behind the title.
        addView(titleBg, LayoutParams.MATCH_PARENT, dimen45Dp)
        titleView.setLeftIcon(R.drawable.ic_back)
        titleView.setTitleText(ResourceUtils.getString(R.string.shoot_high_title))
        val layoutParams = LayoutParams(MATCH_PARENT, dimen45Dp)
        addView(titleView, layoutParams)
    }

    private fun addVideoView() {
        // The height is the screen width times the ratio. A width of 1080 with a ratio of 4/3
        // gives 1440 px.
        val ratio = CameraConfig.configRatio
        val layoutParams =
            LayoutParams(screenWidth, (screenWidth * ratio).toInt())
        // Only ratios below 16/9 get the 56dp top margin. At exactly 16/9 the video starts at the
        // top, under the title bar.
        if (ratio < 16f / 9f) {
            layoutParams.topMargin = dimen56Dp
        }
        addView(videoView, layoutParams)
        // The same LayoutParams instance is passed to both views, so the cover lies exactly over
        // the video, and any later change to these params affects both.
        addView(coverView, layoutParams)
    }

    private fun addProgressText(parentLayout: FrameLayout) {
        mTvProgress = ViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
        // This is the placeholder text until the first updateTime call.
        mTvProgress.text = "0:00"
        val layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = dimen40Dp
        parentLayout.addView(mTvProgress, layoutParams)
    }

    private lateinit var mTvProgress: TextView

    /**
     * Called only from setProgress. percent goes to the seek bar, and the two times are in
     * milliseconds.
     */
    private fun updateTime(percent: Int, current: Long, total: Long) {
        seekBar.progress = percent
        // Integer division drops the milliseconds, so 65,400 ms becomes 65 seconds before
        // formatting.
        var time = current / 1000
        mTvProgress.text = TimeUtils2.formatDurationShort(time)
        time = total / 1000
        totalTimeView.text = TimeUtils2.formatDurationShort(time)
    }

    private fun addSaveButton() {
        val layoutParams = LayoutParams(dimen80Dp, dimen80Dp)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = dimen152Dp
        addView(saveBtnView, layoutParams)
        // This is the inner SaveClickListener, which reports the current check state without
        // changing it.
        saveBtnView.setOnClickListener(SaveClickListener())
    }

    private fun addSaveAlbumCheck() {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, dp20)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = dimen120Dp
        saveAlbumCheckView.text = ResourceUtils.getString(R.string.shoot_high_save_album)
        saveAlbumCheckView.gravity = Gravity.CENTER
        addView(saveAlbumCheckView, layoutParams)
        saveAlbumCheckView.setOnClickListener(SaveCheckClickListener(layoutParams))
        // The first icon reflects the stored preference value.
        updateSaveCheckDrawable()
    }

    private fun updateSaveCheckDrawable() {
        val resId = if (saveCheck) R.drawable.shoot_save_check else R.drawable.shoot_save_uncheck
        val drawable = saveAlbumCheckView.resources.getDrawable(resId)
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
        // have no size and would not appear.
        drawable.setBounds(0, 0, dimen15Dp, dimen15Dp)
        saveAlbumCheckView.compoundDrawablePadding = dimen3Dp
        saveAlbumCheckView.setCompoundDrawables(drawable, null, null, null)
    }

    private fun addEditButton() {
        val editLayoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The edit label sits at the bottom right, and its 32dp icon is drawn above the text as
        // the top compound drawable.
        editLayoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        editLayoutParams.rightMargin = dp60
        editLayoutParams.bottomMargin = dimen150Dp
        val iconDrawable = resources.getDrawable(R.drawable.ic_shoot_edit)
        iconDrawable.setBounds(0, 0, dimen32Dp, dimen32Dp)
        editView.gravity = Gravity.CENTER
        editView.text = ResourceUtils.getString(R.string.edit)
        editView.compoundDrawablePadding = dimen3Dp
        editView.setCompoundDrawables(null, iconDrawable, null, null)
        editView.setOnClickListener(EditClickListener(iconDrawable))
        addView(editView, editLayoutParams)
    }

    private fun addThumbView() {
        // A full-width strip with 16dp side margins and 60dp height, placed 20dp above the bottom.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dp60)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.leftMargin = dimen16Dp
        layoutParams.rightMargin = dimen16Dp
        layoutParams.bottomMargin = dp20
        addView(thumbView, layoutParams)
    }

    private fun addBottomButtons() {
        val parentLayout = LinearLayout(context)
        val saveToAlbumButton = ViewFactory.createTextView(parentLayout.context, colorCCFFFFFF, 12)
        val arr = ThemeConstants.color363636
        saveToAlbumButton.background = DrawableUtils.createSolidRoundRect(arr, ThemeConstants.dp8)
        saveToAlbumButton.text = ResourceUtils.getString(R.string.save_to_album)
        saveToAlbumButton.gravity = Gravity.CENTER
        // This uses the package-level SaveClickListener built with this view, not the inner class
        // of the same name.
        saveToAlbumButton.setOnClickListener(com.taobao.tixel.magicwand.business.shoothigh.preview.SaveClickListener(this))
        parentLayout.addView(saveToAlbumButton,
            LinearLayout.LayoutParams(ThemeConstants.dimen80Dp, MATCH_PARENT)
                .also { layoutParams ->
                    layoutParams.rightMargin = ThemeConstants.dimen7Dp
                })
        val goToPublishView = ViewFactory.createTextView(parentLayout.context, colorCCFFFFFF, 12)
        val arr2 = ThemeConstants.color363636
        goToPublishView.background = DrawableUtils.createSolidRoundRect(arr2, ThemeConstants.dp8)
        goToPublishView.text = ResourceUtils.getString(R.string.publish)
        goToPublishView.gravity = Gravity.CENTER
        goToPublishView.setOnClickListener {callback.onPublishClick()}
        // A height of -1 is MATCH_PARENT, the same as the first button.
        parentLayout.addView(goToPublishView,
            LinearLayout.LayoutParams(dimen80Dp, -1).also { layoutParams ->
                layoutParams.rightMargin = dimen7Dp
            })
        val goToEditButton = ViewFactory.createTextView(parentLayout.context, Color.WHITE, 12)
        goToEditButton.background = DrawableUtils.createSolidRoundRect(colorFB393F, dp8)
        goToEditButton.text = ResourceUtils.getString(R.string.go_to_edit)
        goToEditButton.gravity = Gravity.CENTER
        goToEditButton.setOnClickListener { callback.onControlsVisibilityChanged(saveCheck) }
        // The first two buttons are fixed at 80dp wide, and this last one takes whatever width the
        // row has left after them.
        parentLayout.addView(goToEditButton,
            LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        btnsContainer = parentLayout
        // The button row is 36dp tall, sits 41dp above the bottom with 18dp side margins, and lies
        // below the control row.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dimen36Dp)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = dimen41Dp
        layoutParams.leftMargin = dimen18Dp
        layoutParams.rightMargin = dimen18Dp
        addView(btnsContainer, layoutParams)
    }

    private fun addPauseButton(parentView: FrameLayout) {
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_solid_pause)
        imageView.scaleType = ImageView.ScaleType.CENTER
        val layoutParams =
            LayoutParams(controlIconSize, controlIconSize)
        layoutParams.leftMargin = dp8
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        parentView.addView(imageView, layoutParams)
        ViewUtils2.expandViewTouchDelegate(imageView, dimen16Dp)
        imageView.setOnClickListener(com.taobao.tixel.magicwand.business.shoothigh.preview.PlayClickListener(this, parentView))
        pauseButton = imageView;
    }

    private fun addSeekBar(parentView: FrameLayout) {
        // Passing this with attachToRoot false lets the layout's root attributes be read without
        // attaching the view here. It is then added to the control row with its own params.
        val view = LayoutInflater.from(context).inflate(R.layout.video_seekbar, this, false)
        seekBar = view as SeekBar
        // Only progress changes made by the user reach seekTo; changes set from updateTime do
        // not.
        seekBar.setOnSeekBarChangeListener(ProgressSeekListener(parentView))
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = dimen74Dp
        layoutParams.rightMargin = dimen40Dp
        parentView.addView(seekBar, layoutParams)
        // A range of 0 to 100 matches the whole percent that setProgress computes from its 0-to-1
        // fraction.
        seekBar.progress = 0
        seekBar.max = 100
    }

    private fun addTotalTime(parentView: FrameLayout) {
        totalTimeView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
        totalTimeView.text = "0:00"
        val layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        layoutParams.rightMargin = dimen6Dp
        parentView.addView(totalTimeView, layoutParams)
    }

    fun setThumbBitmaps(bitmaps: MutableList<Bitmap>) {
        thumbView.setBitmaps(bitmaps)
    }

    /**
     * The save-to-album check state.
     */
    internal val save: Boolean
        get() = saveCheck

    /**
     * Reports checked as true together with the current album choice, without toggling it.
     */
    inner class SaveClickListener : OnClickListener {
        override fun onClick(v: View?) {
            callback.onSaveStateChanged(true, saveCheck)
        }
    }

    /**
     * Sends the same report as the save button; the icon drawable it receives is not read in
     * onClick.
     */
    inner class EditClickListener(private val iconDrawable: Drawable) : OnClickListener {
        override fun onClick(v: View?) {
            callback.onSaveStateChanged(true, saveCheck)
        }
    }

    /**
     * Flips the album choice, redraws the label's icon to match, and then reports the new value.
     */
    inner class SaveCheckClickListener(private val layoutParams: LayoutParams) : OnClickListener {
        override fun onClick(v: View?) {
            saveCheck = !saveCheck
            updateSaveCheckDrawable()
            callback.onSaveStateChanged(true, saveCheck)
        }
    }

    /**
     * The callback first hears that the controls are visible, then hears about the play click, in
     * that order.
     */
    inner class PlayClickListener(private val parentView: FrameLayout) : OnClickListener {
        override fun onClick(v: View?) {
            callback.onControlsVisibilityChanged(true)
            callback.onPlayButtonClick()
        }
    }

    inner class ProgressSeekListener(private val parentView: FrameLayout) :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                callback.seekTo(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * The screen's single outlet for user actions. Because it inherits DragCallback, thumbnail
     * drags arrive here too.
     */
    interface Callback : ProgressThumbView.DragCallback {
        fun onControlsVisibilityChanged(visible: Boolean)
        fun onSaveStateChanged(checked: Boolean, check: Boolean)
        fun onPlayButtonClick()
        fun seekTo(position: Int)
        fun onPublishClick()
    }

    /**
     * progressFloat is a 0-to-1 fraction and duration is in seconds. For 0.25 and 80, the marker
     * moves to a quarter of the strip width, the seek bar goes to 25, and the labels get 20,000 ms
     * and 80,000 ms, which are shown as 20 and 80 seconds.
     */
    fun setProgress(progressFloat: Float, duration: Int) {
        thumbView.setProgress(progressFloat)
        val progress = (progressFloat * 100).toInt()
        val currentMills = (progressFloat * duration * 1000).toLong()
        val durationMills = (duration * 1000).toLong()
        updateTime(progress, currentMills, durationMills)
    }

}
