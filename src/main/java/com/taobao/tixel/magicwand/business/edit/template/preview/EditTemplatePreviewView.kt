/*
 * Builds the preview screen in code as one FrameLayout: a full-size SurfaceView for the player, a
 * bottom bar with elapsed time, seek bar and total time, a centred play icon, a back button, the
 * template name, a follow-cut button and a hidden error message. initView adds the children in a
 * fixed order, so later ones draw over the surface. The presenter pushes state in through the
 * setters, while user seeks go out through Callback via PreviewSeekListener, which reaches the
 * private seek bar through the companion accessor.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * mCallback is nullable in the type, yet PreviewSeekListener asserts it non-null on every user
 * seek, so a callback must be given whenever the seek bar can be dragged.
 */
class EditTemplatePreviewView(context: Context, val mCallback: Callback?) : FrameLayout(context) {
    /**
     * Public so the presenter can attach the player to it.
     */
    val surfaceView = SurfaceView(getContext())

    /**
     * Bottom bar holding both time texts and the seek bar; it is the only child not added straight
     * to this view.
     */
    private val container = FrameLayout(getContext())
    private val progressText: TextView = ViewFactory.createTextView(context, Color.WHITE, 12)
    private val totalTimeText: TextView = ViewFactory.createTextView(context, Color.WHITE, 12)
    private val playIcon: ImageView = ViewFactory.createImageView(context, R.drawable.template_player_play)
    private val seekBar: AppCompatSeekBar = AppCompatSeekBar(getContext())
    private val nameText = ViewFactory.createTextView(context, Color.WHITE, 18)
    private val cutButton: TextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 16)
    private val errorText: TextView = ViewFactory.createTextView(getContext(), ThemeConstants.colorErrorText, 14)

    init {
        initView()
    }

    private fun addNameView() {
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.leftMargin = ThemeConstants.dp12
        layoutParams.bottomMargin = ThemeConstants.dp24
        addView(nameText, layoutParams)
    }

    private fun addSeekBar() {
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        // The 50dp side margins keep the seek bar clear of the time texts pinned to the
        // container's left and right edges.
        layoutParams.leftMargin = ThemeConstants.dimen50Dp
        layoutParams.rightMargin = ThemeConstants.dimen50Dp
        container.addView(seekBar, layoutParams)
        seekBar.setOnSeekBarChangeListener(PreviewSeekListener(this))
    }

    private fun addErrorView() {
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources,R.drawable.ic_edit_template_preview_error , null)
        // setCompoundDrawables draws with the drawable's own bounds, so without this explicit
        // 100x68dp box the icon would not show.
        drawable?.setBounds(0, 0, ThemeConstants.dimen100Dp, ThemeConstants.dimen68Dp)
        errorText.setCompoundDrawables(null, drawable, null, null)
        errorText.compoundDrawablePadding = ThemeConstants.dimen16Dp
        errorText.setText(R.string.edit_template_media_delete)
        errorText.gravity = Gravity.CENTER
        errorText.setLineSpacing(0f, 1.3f)
        val params=FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity  = Gravity.CENTER
        addView(errorText,params)
        // Hidden until showErrorView; this view never hides it again.
        errorText.visibility= GONE
    }

    private fun addProgressView() {
        progressText.alpha = 0.6f
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = ThemeConstants.dimen16Dp
        container.addView(progressText, layoutParams)
        // Placeholder shown until setPlayProgressText first runs.
        progressText.text="00:00"
    }

    private fun addPlayIcon() {
        val layoutParams = FrameLayout.LayoutParams(
            ThemeConstants.dimen50Dp,
            ThemeConstants.dimen50Dp
        )
        layoutParams.gravity = Gravity.CENTER
        addView(playIcon, layoutParams)
        // Hidden at start; setPlayIcShow(true) shows it when playback is paused.
        playIcon.visibility = View.GONE
    }

    private fun addSurfaceView() {
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        addView(surfaceView, layoutParams)
    }

    private fun addContainer() {
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        // Lifts the bar 100dp off the bottom, above the name text and cut button.
        layoutParams.bottomMargin = ThemeConstants.dimen100Dp
        addView(container, layoutParams)
    }

    private fun addTotalView() {
        totalTimeText.alpha = 0.6f
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        layoutParams.rightMargin = ThemeConstants.dimen16Dp
        container.addView(totalTimeText, layoutParams)
        totalTimeText.text="00:00"
    }

    private fun addBackButton() {
        val iv = ImageView(context)
        iv.setImageResource(R.drawable.ic_back)
        iv.setOnClickListener (BackClickListener(iv))

        val params = FrameLayout.LayoutParams(
            ThemeConstants.dimen28Dp,
            ThemeConstants.dimen28Dp
        )
        params.leftMargin=ThemeConstants.dp12
        params.topMargin = ThemeConstants.dimen16Dp
        addView(iv, params)
    }

    private fun addCutButton() {
        cutButton.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorButtonBackground, ThemeConstants.dimen4Dp)
        cutButton.gravity = Gravity.CENTER
        cutButton.text = ResourceUtils.getString(R.string.template_cut_follow)
        cutButton.setOnClickListener(PreviewCallbackClickListener(this))
        val params = FrameLayout.LayoutParams(
            ThemeConstants.dimen120Dp,
            ThemeConstants.dimen50Dp
        )
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        params.rightMargin = ThemeConstants.dp12
        params.bottomMargin = ThemeConstants.dimen16Dp
        addView(cutButton, params)
    }


    /**
     * Order matters: FrameLayout draws later children on top, so the surface goes first and the
     * error text last, over everything else.
     */
    private fun initView() {
        addSurfaceView()
        addContainer()
        addProgressView()
        addTotalView()
        addPlayIcon()
        addSeekBar()
        addBackButton()
        addNameView()
        addCutButton()
        addErrorView()
    }

    fun setName(name: String) {
        nameText.text = name
    }

    fun setPlayIcShow(show: Boolean) {
        playIcon.visibility = if (show) VISIBLE else GONE
    }

    fun setPlayProgressText(progress: Long, total: Long) {
        // Both values are divided by 1000 before formatting, e.g. 2000000 becomes 2000; the
        // presenter passes positions based on the player's getDurationUs.
        progressText.text = TimeUtils2.formatDuration(progress / 1000)
        totalTimeText.text = TimeUtils2.formatDuration(total / 1000)
    }

    fun setSeekBarProgress(progress: Float) {
        // progress is a 0-1 fraction; with max 100, 0.379 gives 37, since toInt truncates.
        seekBar.progress=(seekBar.max*progress).toInt()
    }

    fun setSurfaceViewWH(width: Int, height: Int) {
        // The cast holds because addSurfaceView gave the surface FrameLayout.LayoutParams;
        // reassigning layoutParams requests a new layout pass.
        val params = surfaceView.layoutParams as FrameLayout.LayoutParams
        params.width=width
        params.height=height
        surfaceView.layoutParams=params
    }

    fun showErrorView(){
        errorText.visibility= VISIBLE
    }

    /**
     * onSeekProgress receives the user's seek as a 0-1 fraction of the seek bar's max.
     */
    interface Callback {
        fun onSeekProgress(progress: Float)
        fun onAddMediaClick()
    }

    companion object {
        /**
         * Lets PreviewSeekListener read the private seek bar's max.
         */
        fun getSeekBar(view: EditTemplatePreviewView): AppCompatSeekBar {
            return view.seekBar
        }
    }
}
