/*
 * A row widget that stacks a min label on the left, a max label on the right and a seek bar in one
 * FrameLayout, all centered vertically. The widget sets only layout and the bar's starting state.
 * Callers fill in the label text and the range, and they reach the bar through mSeekBar.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class VolumeView(context: Context) : FrameLayout(context) {
    /**
     * The bar is private and is exposed read-only through mSeekBar, so callers cannot replace it.
     */
    private val seekBar: AppCompatSeekBar = AppCompatSeekBar(context)
    val tvMin: TextView
    val tvMax: TextView

    init {
        // 最小值
        tvMin = UiViewFactory.impl.createTextView(context, Color.WHITE, 14)
        var lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = UiStyles.dimen40dp
        addView(tvMin, lp)
        // 最大值
        tvMax = UiViewFactory.impl.createTextView(context, Color.WHITE, 14)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = UiStyles.dp30
        addView(tvMax, lp)
        // SeekBar
        seekBar.setPadding(UiStyles.dimen16dp, 0, UiStyles.dimen16dp, 0)
        // The starting progress is 100. Both volume panels then raise max to 200 and normally
        // replace this with their own value.
        seekBar.progress = 100
        seekBar.setValueHintDisplay(true)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiStyles.dp60
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        // The 44dp left and 50dp right margins keep the bar clear of the labels, which sit 40dp
        // from the left and 30dp from the right.
        lp.leftMargin = UiStyles.dp44
        lp.rightMargin = UiStyles.dimen50dp
        addView(seekBar, lp)
    }

    /**
     * Returns the same AppCompatSeekBar instance on every call.
     */
    val mSeekBar: AppCompatSeekBar
        get() = seekBar
}
