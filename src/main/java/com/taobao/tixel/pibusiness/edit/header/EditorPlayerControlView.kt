/*
 * Builds the bar beneath the player: a progress label on the left, a centered play button, and
 * undo, redo and full-screen buttons placed from the right edge by margin. The children are
 * created during init but kept in nullable fields, so every setter uses safe calls. The undo, redo
 * and full-screen buttons get click listeners built from this view. The play button gets its
 * listener from outside through setPlayBtnClickListener.
 */
package com.taobao.tixel.pibusiness.edit.header

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import java.text.DateFormat
import java.text.SimpleDateFormat

class EditorPlayerControlView(
    context: Context,
    val listener: PlayerControlListener
) : FrameLayout(context) {
    /**
     * Null until initView runs from init; after construction all five are set.
     */
    private var progressText: TextView? = null
    private var playButton: ImageView? = null
    private var undoButton: ImageView? = null
    private var redoButton: ImageView? = null
    private var fullScreenButton: ImageView? = null

    init {
        initView()
    }

    private fun addProgressText() {
        progressText = UiViewFactory.impl.createSingleLineTextView(context, -1, 12)
        // Placeholder shown until setPlayProgressText first writes the "progress / total" form.
        progressText!!.text = "00:00"

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = UiStyles.dp8
        params.rightMargin = UiStyles.dimen36dp
        addView(progressText, params)
    }

    private fun addPlayButton() {
        playButton = UiViewFactory.impl.createImageView(context, AppResources.drawable.ic_editor_play)
        playButton!!.scaleType = ImageView.ScaleType.CENTER

        val params = LayoutParams(
            UiStyles.dimen40dp,
            UiStyles.dimen40dp
        )
        params.gravity = Gravity.CENTER
        addView(playButton, params)
    }

    private fun addUndoButton() {
        undoButton = UiViewFactory.impl.createImageView(context, AppResources.drawable.ic_editor_undo)
        undoButton!!.scaleType = ImageView.ScaleType.CENTER
        undoButton!!.setOnClickListener(ThirdControlClickListener(this))

        val params = LayoutParams(
            UiStyles.dp24,
            UiStyles.dp24
        )
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // Right margins of 16dp, 70dp and 113dp place full-screen, redo and undo from right to
        // left.
        params.rightMargin = UiStyles.dimen113dp
        addView(undoButton, params)
    }

    private fun addRedoButton() {
        // Redo reuses the undo icon; the rotationY of 180 below mirrors it horizontally.
        redoButton = UiViewFactory.impl.createImageView(context, AppResources.drawable.ic_editor_undo)
        redoButton!!.scaleType = ImageView.ScaleType.CENTER
        redoButton!!.rotationY = 180f
        redoButton!!.setOnClickListener(SecondControlClickListener(this))

        val params = LayoutParams(
            UiStyles.dp24,
            UiStyles.dp24
        )
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        params.rightMargin = UiStyles.dimen70dp
        addView(redoButton, params)
    }

    private fun addFullScreenButton() {
        fullScreenButton = UiViewFactory.impl.createImageView(
            context,
            AppResources.drawable.ic_fullscreen
        )
        fullScreenButton!!.scaleType = ImageView.ScaleType.CENTER
        fullScreenButton!!.setOnClickListener(FirstControlClickListener(this))

        val params = LayoutParams(
            UiStyles.dimen36dp,
            UiStyles.dimen36dp
        )
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        params.rightMargin = UiStyles.dimen16dp
        addView(fullScreenButton, params)
    }

    private fun initView() {
        addProgressText()
        addPlayButton()
        addUndoButton()
        addRedoButton()
        addFullScreenButton()
    }

    fun setCanReDo(canReDo: Boolean) {
        // A disabled button is drawn at half opacity and stops receiving clicks.
        redoButton?.alpha = if (canReDo) 1f else 0.5f
        redoButton?.isEnabled = canReDo
    }

    fun setCanUnDo(canUnDo: Boolean) {
        undoButton?.alpha = if (canUnDo) 1f else 0.5f
        undoButton?.isEnabled = canUnDo
    }

    fun setFullScreenBtnShow(show: Boolean) {
        fullScreenButton?.visibility = if (show) VISIBLE else GONE
    }

    fun setPlayBtnClickListener(onClickListener: OnClickListener?) {
        playButton?.setOnClickListener(onClickListener)
    }

    fun setPlayBtnRes(drawableId: Int) {
        playButton?.setImageResource(drawableId)
    }

    /**
     * Both values are divided by 1000 before formatDuration, so callers pass a unit one thousandth of
     * the one formatDuration takes.
     */
    fun setPlayProgressText(progressTime: Long, totalTime: Long) {
        progressText?.let {
            // Integer division drops the remainder, so 90500 and 180000 become 90 and 180 before
            // formatting.
            val progressTimeText = TimeUtils2.formatDuration(progressTime / 1000).toString()
            val totalTimeText = TimeUtils2.formatDuration(totalTime / 1000)
            it.text = "$progressTimeText / $totalTimeText"
        }
    }

    fun setTextColor(textColorInt: Int) {
        progressText?.setTextColor(textColorInt)
    }

    /**
     * Takes a View visibility constant and applies it to both buttons together.
     */
    fun setUnRedoVisibility(visibility: Int) {
        undoButton?.visibility = visibility
        redoButton?.visibility = visibility
    }

    /**
     * EditorHeaderView supplies its HeaderCallback here.
     */
    interface PlayerControlListener {
        fun onUndoClick()
        fun onRedoClick()
        fun onFullScreenClick()
    }

    companion object {
        private val timeFormat: DateFormat = SimpleDateFormat("mm:ss.SSS")
    }
}
