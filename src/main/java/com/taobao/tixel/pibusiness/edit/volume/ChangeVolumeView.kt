/*
 * Single-slider version of the volume panel. getContentView wraps one VolumeView in a FrameLayout,
 * and init gives that slider a 0–200 range with a center line and a VolumeSeekListener. setValue
 * moves the slider, and setState passes the dialog's close state to the listener.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles

class ChangeVolumeView(context: Context, val listener: VolumeListener) : BottomDialogBaseView(context) {
    private lateinit var container: FrameLayout
    private var volumeView: VolumeView? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        this.showCompleteButton()
        this.setTitleText(ResourceUtils.getString(AppResources.StringRes2.volume))

        // 设置
        volumeView?.let {
            it.tvMin.text = "0"
            it.tvMax.text = "200"
            it.mSeekBar.max = 200
            it.mSeekBar.setDrawCenterLine(true)
        }

        // The panel gets a fixed 140dp height and is centered vertically, with a 24dp top margin.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiStyles.dimen140dp
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.topMargin = UiStyles.dp24
        container.layoutParams = lp
        volumeView?.mSeekBar?.setOnSeekBarChangeListener(VolumeSeekListener(this))
    }

    override fun getContentView(): View {
        volumeView = VolumeView(context)
        container = FrameLayout(context)
        container.addView(volumeView)
        return container
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun setState(state: Int) {
        listener.onDialogClose(state)
    }

    /**
     * This does nothing while volumeView is still null.
     */
    fun setValue(value: Int) {
        volumeView?.mSeekBar?.progress = value
    }

}
