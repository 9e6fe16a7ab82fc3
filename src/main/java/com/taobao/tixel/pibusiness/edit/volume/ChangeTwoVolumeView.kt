/*
 * Builds a bottom-dialog panel with two labelled 0–200 volume sliders. The first slider sits under
 * the orgsound label and the second under the extend_music label. getContentView must create the
 * container and both VolumeViews before init runs setupViews, because setupViews reads those
 * lateinit fields. Each slider reports to its own seek listener, which receives this view. The
 * presenter fills in the values through setValue1 and setValue2, and setState passes the dialog's
 * close state to the listener.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import android.view.View

class ChangeTwoVolumeView(context: Context, val topMode: Boolean, val listener: VolumeListener) : BottomDialogBaseView(context) {
    private lateinit var container: FrameLayout
    private lateinit var volumeView1: VolumeView
    private lateinit var volumeView2: VolumeView
    override fun isBottomLayout(): Boolean {
        return topMode
    }

    init {
        setupViews()
    }

    private fun setupViews() {
        this.showCompleteButton()
        this.setTitleText(ResourceUtils.getString(AppResources.StringRes2.volume))

        // 设置
        volumeView1.tvMin.text = "0"
        // With max 200, the starting progress of 100 that VolumeView sets falls at mid-range, so
        // the slider starts there before a value is pushed in.
        volumeView1.tvMax.text = "200"
        volumeView1.mSeekBar.max = 200
        volumeView1.mSeekBar.setDrawCenterLine(true)
        volumeView2.tvMin.text = "0"
        volumeView2.tvMax.text = "200"
        volumeView2.mSeekBar.max = 200
        volumeView2.mSeekBar.setDrawCenterLine(true)

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.dp30
        // This replaces the layout params of the container returned by getContentView, so the
        // whole panel gets a 30dp top margin.
        container.layoutParams = lp
        // The listeners are attached only after the range is set. A value pushed in later through
        // setValue1 or setValue2 therefore reaches an already configured bar.
        volumeView1.mSeekBar.setOnSeekBarChangeListener(TwoVolumeFirstSeekListener(this))
        volumeView2.mSeekBar.setOnSeekBarChangeListener(TwoVolumeSecondSeekListener(this))
    }

    /**
     * A FrameLayout stacks every child at its top-left corner, so the two labels and two sliders
     * are placed only by their own margins. Changing one margin does not move the other children.
     * For example, the second label sits at 100dp and its slider at 80dp, independently of the
     * first pair.
     */
    private fun addViews() {
        val t1 = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
        t1.text = ResourceUtils.getString(AppResources.StringRes2.orgsound)
        var lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.dimen42dp
        lp.leftMargin = UiStyles.dimen46dp
        container.addView(t1, lp)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.dp20
        lp.leftMargin = UiStyles.dimen50dp
        container.addView(volumeView1, lp)
        val t2 = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
        t2.text = ResourceUtils.getString(AppResources.StringRes2.extend_music)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.dimen100dp
        lp.leftMargin = UiStyles.dimen46dp
        container.addView(t2, lp)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = UiStyles.dimen50dp
        lp.topMargin = UiStyles.dimen80dp
        lp.bottomMargin = UiStyles.dp20
        container.addView(volumeView2, lp)
    }

    /**
     * This creates the fields that setupViews later configures, so it must run before init.
     */
    override fun getContentView(): View {
        container = FrameLayout(context)
        volumeView1 = VolumeView(context)
        volumeView2 = VolumeView(context)
        addViews()
        return container
    }

    override fun getTitleText(): String {
        return ""
    }

    /**
     * The dialog's state is forwarded unchanged to the listener, which in this package is the
     * presenter.
     */
    override fun setState(state: Int) {
        listener.onDialogClose(state)
    }

    fun setValue1(value: Int) {
        volumeView1.mSeekBar.progress = value
    }

    fun setValue2(value: Int) {
        volumeView2.mSeekBar.progress = value
    }

}
