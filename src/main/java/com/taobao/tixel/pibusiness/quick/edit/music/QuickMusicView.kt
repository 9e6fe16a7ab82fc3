package com.taobao.tixel.pibusiness.quick.edit.music

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.business.util.OrangeUtil
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pibusiness.edit.music.MusicCutView
import com.taobao.tixel.pibusiness.edit.music.wave.WaveCutListener
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.piuikit.common.UiViewFactory

//快速编辑-音乐时长选择面板
class QuickMusicView(context: Context, private val callback: Callback) :
    BottomDialogBaseView(context) {
    /**
     * These fields are initialized before the init block runs, so the add methods called there
     * find them already built.
     */
    private val soundIcon: ImageView = UiViewFactory
        .createImageView(context, R.drawable.ic_editor_menu_sound_open)
    /**
     * Assigned in getContentView. The add calls in init need it assigned by then, since reading an
     * unset lateinit throws.
     */
    private lateinit var container: FrameLayout
    private val cutView: MusicCutView = MusicCutView(context, callback)
    private val addButton: TextView =
        UiViewFactory.createTextView(context, UiStyles.colorHexBEBEBE, 14)

    init {
        // Children are added in this order, so in the FrameLayout later ones draw over earlier
        // ones; top margins alone set each one's vertical position.
        showCompleteButton()
        addSoundButton()
        addAddMusicButton()
        addCutView()
        addTipViewIfNeed()
    }

    private fun addSoundButton() {
        val lp = FrameLayout.LayoutParams(
            UiStyles.dp24,
            UiStyles.dp24
        )
        lp.leftMargin = UiStyles.dimen16dp
        lp.topMargin = UiStyles.dimen16dp
        container.addView(soundIcon, lp)
        soundIcon.setColorFilter(UiStyles.colorHexBEBEBE)
        soundIcon.setOnClickListener { mCallback.showVolumeDialog() }
    }

    private fun addTipViewIfNeed() {
        // With no tip text, no view is added and the 50dp slot stays empty.
        if (TextUtils.isEmpty(OrangeUtil.getMusicCopyrightTip())) {
            return
        }
        val tipView = QuickMusicCopyrightTipView(context)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.dimen50dp
        lp.leftMargin = UiStyles.dp8
        lp.rightMargin = UiStyles.dp8
        container.addView(tipView, lp)

    }

    private fun addCutView() {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiStyles.dimen90dp
        )
        // The 100dp top margin puts the 90dp cutter below the 16dp button row and the tip at 50dp.
        lp.topMargin = UiStyles.dimen100dp
        lp.bottomMargin = UiStyles.dp20
        container.addView(cutView, lp)
    }

    private fun addAddMusicButton() {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.RIGHT
        lp.rightMargin = UiStyles.dimen16dp
        lp.topMargin = UiStyles.dimen16dp
        container.addView(addButton, lp)
        addButton.text = ResourceUtils.getString(R.string.re_add)
        addButton.setOnClickListener { mCallback.openMusicPicker() }
    }

    /**
     * A getter with no backing field, so it already returns callback while init wires the click
     * listeners.
     */
    val mCallback: Callback
        get() = callback

    fun setClipInfo(clipInfo: AudioClip) {
        cutView.setClipInfo(clipInfo)
    }

    override fun isBottomLayout(): Boolean {
        return false
    }

    override fun getContentView(): View {
        container = FrameLayout(getContext())
        return container
    }

    override fun setState(state: Int) {
        // The view's state reaches the dialog as a close result through the presenter's
        // onDialogClose.
        callback.onDialogClose(state)
    }

    fun setDuration(startTime: Long, duration: Long) {
        cutView.setDuration(startTime, duration)
    }

    fun setIndicatorProgress(progress: Float) {
        cutView.setIndicatorProgress(progress)

    }

    fun setSourceStartTimeText(time: Long) {
        cutView.setSourceStartTimeText(time)
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(R.string.music_duration_choose)
    }

    interface Callback : DialogCloseListener, WaveCutListener {
        fun showVolumeDialog()
        fun openMusicPicker()
    }
}
