/*
 * Builds the post-shoot preview screen in code: the video view under a cover layer, a title bar,
 * save, save-to-album and edit controls, a thumbnail drag strip, and a bottom bar with a pause
 * button, current time, seek bar and total time. Everything is created once in init, and the save,
 * album, edit and thumbnail views start hidden. Playback progress comes in through setProgress,
 * which passes the fraction to the thumbnail strip and turns it into a seek-bar value and time
 * labels. Click and seek listeners are given this view, and the companion accessors expose the
 * album-checkbox state and its icon refresh.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraConfig
import com.taobao.tixel.pibusiness.shoothigh.common.CoverView
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import kotlin.jvm.internal.Ref

/**
 * 拍摄完成后的视频预览页面。
 */
class ShootHighPreviewView(context: Context, val videoView: View,
                           val callback: PreviewCallback) : FrameLayout(context) {

    private val titleView = CommonTitleView(context)

    private val saveButton = UiViewFactory.impl.createImageView(context, AppResources.DrawableRes2.shoot_save)

    private val saveToAlbumView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)

    private val editButton = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)

    /**
     * 封面图片层。
     */
    private val coverView = CoverView(context)

    /**
     * Drag events go straight to the preview callback, since PreviewCallback extends DragCallback.
     */
    private val progressThumb = ProgressThumbView(context, callback)

    /**
     * 保存视频到本地相册，勾选框是否勾选。
     */
    private var saveChecked = SharedPrefs.getBoolean2(context, "hd_save_check", true)

    /**
     * These lateinit views are assigned during init by createControlLayout and the add* helpers,
     * so they must not be read before construction finishes.
     */
    private lateinit var seekBar: SeekBar

    private lateinit var pauseButton: ImageView

    private lateinit var totalTimeView: TextView

    private lateinit var controlLayout: FrameLayout

    private lateinit var currentTimeView: TextView

    fun setFrames(frames: List<Bitmap>) {
        progressThumb.setFrames(frames)
    }

    /**
     * 更新视频预览进度。
     */
    fun setProgress(progress: Float, totalTime: Int) {
        progressThumb.setProgress(progress)
        // totalTime is in whole seconds. For example, progress 0.25 with totalTime 20 gives seek
        // value 25, a current time of 5000 ms and a total of 20000 ms.
        val value = (100 * progress).toInt()
        val currTime = (progress * totalTime * 1000).toLong()
        val totalTimeMs = (totalTime * 1000).toLong()
        updateProgress(value, currTime, totalTimeMs)
    }

    /**
     * The init block comes after every property initializer, so titleView, the buttons, coverView,
     * progressThumb and saveChecked already exist when the add* helpers use them.
     */
    init {
        setBackgroundColor(Color.BLACK)
        addVideoView()
        addTitleView()
        addSaveButton()
        addSaveToAlbumView()
        addEditButton()
        addProgressThumb()
        // The local and the controlLayout field refer to the same FrameLayout. The bar's children
        // are added in this order, and later children draw on top.
        val controlLayout = createControlLayout()
        addPauseButton(controlLayout)
        addCurrentTimeText(controlLayout)
        addSeekBar(controlLayout)
        addTotalTimeText(controlLayout)
        // All four views are fully wired yet start hidden, and no code in this class makes them
        // visible again.
        saveButton.visibility = View.GONE
        saveToAlbumView.visibility = View.GONE
        editButton.visibility = View.GONE
        progressThumb.visibility = View.GONE
    }

    private fun createControlLayout(): FrameLayout {
        controlLayout = FrameLayout(context)
        // The bar is 54dp tall and pinned to the bottom with the same 120dp bottom margin as
        // saveToAlbumView.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiStyles.dimen54dp)
        layoutParams.leftMargin = UiStyles.dimen16dp
        layoutParams.rightMargin = UiStyles.dimen16dp
        layoutParams.bottomMargin = UiStyles.dimen120dp
        layoutParams.gravity = Gravity.BOTTOM
        addView(controlLayout, layoutParams)
        return controlLayout
    }

    /**
     * 设置标题栏背景和返回图标。
     */
    private fun addTitleView() {
        // title bg
        val bgView = View(context)
        bgView.setBackgroundResource(AppResources.DrawableRes2.ic_shootcut_title_bg)
        addView(bgView, ViewGroup.LayoutParams.MATCH_PARENT,
                UiStyles.dimen45dp)

        // The background view was added first, so the title bar draws over it.
        titleView.setLeftIcon(AppResources.DrawableRes2.ic_back)
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiStyles.dimen45dp))
    }

    private fun addVideoView() {
        // The video is screen-wide and its height is screenWidth times scale, truncated; a 1080px
        // screen with scale 1.5 gives 1620px. Ratios below 1.7777778 get a 56dp top margin, and
        // larger ratios start at the top.
        val scale = CameraConfig.INSTANCE.scale
        val layoutParams = LayoutParams(UiStyles.screenWidth,
                (UiStyles.screenWidth * scale).toInt())
        if (scale < 1.7777778f) {
            layoutParams.topMargin = UiStyles.dimen56dp
        }
        addView(videoView, layoutParams)
        // coverView shares the same LayoutParams, so it sits exactly over the video and draws
        // above it because it is added later.
        addView(coverView, layoutParams)
    }

    /**
     * 根据当前播放的位置，更新播放进度、当前播放时间等信息。
     */
    private fun updateProgress(progress: Int, currentTime: Long, totalTime: Long) {
        // The value is 0..100 to match the seek bar's max. Setting it fires ProgressSeekListener's
        // onProgressChanged with fromUser false.
        seekBar.progress = progress
        currentTimeView.text = TimeUtils2.formatDurationShort(currentTime / 1000)
        totalTimeView.text = TimeUtils2.formatDurationShort(totalTime / 1000)
    }

    private fun addCurrentTimeText(controlLayout: FrameLayout) {
        currentTimeView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 12)
        currentTimeView.text = "0:00"
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // The 40dp left margin places the label past the pause button, which sits at 8dp with a
        // 28dp width.
        layoutParams.leftMargin = UiStyles.dimen40dp
        controlLayout.addView(currentTimeView, layoutParams)
    }

    /**
     * 设置保存按钮。
     */
    private fun addSaveButton() {
        val layoutParams = LayoutParams(UiStyles.dimen80dp, UiStyles.dimen80dp)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = UiStyles.dimen152dp
        addView(saveButton, layoutParams)
        // SaveClickListener receives this view rather than a callback.
        saveButton.setOnClickListener(SaveClickListener(this))
    }

    /**
     * 设置保存到本地的图标和文本。
     */
    private fun addSaveToAlbumView() {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiStyles.dp20)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = UiStyles.dimen120dp
        saveToAlbumView.text = "同时保存到系统相册"
        saveToAlbumView.gravity = Gravity.CENTER
        addView(saveToAlbumView, layoutParams)
        // The listener gets the label, this view and its LayoutParams. The icon then reflects
        // saveChecked, which was read from the "hd_save_check" preference with true as the
        // default.
        saveToAlbumView.setOnClickListener(HdSaveCheckClickListener(saveToAlbumView,
                this, layoutParams))
        updateSaveCheckIcon()
    }

    private fun updateSaveCheckIcon() {
        val checkdrawable = if (saveChecked) AppResources.DrawableRes2.shoot_save_check
        else AppResources.DrawableRes2.shoot_save_uncheck
        val drawable = saveToAlbumView.resources.getDrawable(checkdrawable)
        // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized to 15dp
        // square first.
        drawable.setBounds(0, 0, UiStyles.dimen15dp, UiStyles.dimen15dp)
        saveToAlbumView.compoundDrawablePadding = UiStyles.dimen3dp
        saveToAlbumView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 设置编辑按钮图片和文本。
     */
    private fun addEditButton() {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.rightMargin = UiStyles.dp60
        layoutParams.bottomMargin = UiStyles.dimen150dp
        // The Ref.ObjectRef holds the same drawable that is shown above the text, and it is passed
        // to EditClickListener.
        val editDrawable = Ref.ObjectRef<Drawable>()
        val drawable = resources.getDrawable(AppResources.DrawableRes2.ic_shoot_edit)

        drawable.setBounds(0, 0, UiStyles.dimen32dp, UiStyles.dimen32dp)
        editDrawable.element = drawable
        editButton.gravity = Gravity.CENTER
        editButton.text = ResourceUtils.getString(AppResources.StringRes2.edit)
        editButton.compoundDrawablePadding = UiStyles.dimen3dp
        editButton.setCompoundDrawables(null, editDrawable.element, null, null)
        editButton.setOnClickListener(EditClickListener(this, editDrawable))
        addView(editButton, layoutParams)
    }

    /**
     * 设置底部可拖动的视频缩略图进度条。
     */
    private fun addProgressThumb() {
        // Because the strip is 60dp tall, ProgressThumbView draws each frame as a 60dp square, and
        // the frames fill the width 60dp at a time.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp60)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.leftMargin = UiStyles.dimen16dp
        layoutParams.rightMargin = UiStyles.dimen16dp
        layoutParams.bottomMargin = UiStyles.dp20
        addView(progressThumb, layoutParams)
    }

    private fun addPauseButton(parent: FrameLayout) {
        val imageView = ImageView(context)
        imageView.setImageResource(AppResources.DrawableRes2.ic_solid_pause)
        imageView.scaleType = ImageView.ScaleType.CENTER
        val lp = LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp)
        lp.leftMargin = UiStyles.dp8
        lp.gravity = Gravity.CENTER_VERTICAL
        parent.addView(imageView, lp)
        ViewUtils.expandViewTouchDelegate(imageView, UiStyles.dimen16dp)
        // PlayButtonClickListener receives this view and the control bar that holds the button.
        imageView.setOnClickListener(PlayButtonClickListener(this, parent))
        pauseButton = imageView
    }

    /**
     * 设置进度条。
     */
    private fun addSeekBar(controlLayout: FrameLayout) {
        val inflate = LayoutInflater.from(context).inflate(
                AppResources.AppLayouts.video_seekbar, this, false) as SeekBar
        inflate.setOnSeekBarChangeListener(ProgressSeekListener(this, controlLayout))
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // The 74dp left margin clears the current-time label, and the 40dp right margin leaves
        // room for the total-time label at 6dp from the right.
        layoutParams.leftMargin = UiStyles.dimen74dp
        layoutParams.rightMargin = UiStyles.dimen40dp
        controlLayout.addView(inflate, layoutParams)
        inflate.progress = 0
        // A max of 100 matches the 0..100 value computed in setProgress.
        inflate.max = 100
        seekBar = inflate
    }

    private fun addTotalTimeText(controlLayout: FrameLayout) {
        totalTimeView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 12)
        totalTimeView.text = "0:00"
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = (Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        layoutParams.rightMargin = UiStyles.dimen6dp
        controlLayout.addView(totalTimeView, layoutParams)
    }

    /**
     * Extending DragCallback lets one object serve both the thumbnail strip and these controls.
     */
    interface PreviewCallback : ProgressThumbView.DragCallback {
        /**
         * 拖动进度条。
         */
        fun seekTo(position: Int)

        /**
         * 当点击播放、暂停按钮时回调。
         */
        fun onPlayButtonClick()

        /**
         * 当播放、暂停状态改变时回调。
         */
        fun onPlayStateChanged(isPlaying: Boolean)

        /**
         * 同时保存本地相册勾选状态改变时回调。
         */
        fun onSaveToAlbumChanged(checked: Boolean, alwaysSet: Boolean)
    }

    /**
     * These JvmStatic helpers give code outside the class access to the private saveChecked field
     * and to updateSaveCheckIcon.
     */
    companion object {
        @JvmStatic
        fun getSaveChecked(preview: ShootHighPreviewView) = preview.saveChecked

        @JvmStatic
        fun setSaveChecked(preview: ShootHighPreviewView, checked: Boolean) {
            preview.saveChecked = checked
        }

        @JvmStatic
        fun refreshSaveCheck(preview: ShootHighPreviewView) {
            preview.updateSaveCheckIcon()
        }
    }
}
