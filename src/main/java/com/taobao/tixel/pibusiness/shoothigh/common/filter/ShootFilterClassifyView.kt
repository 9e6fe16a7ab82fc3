/*
 * Builds the bottom sheet for choosing a shoot filter: a StickerClassifyView pager of categories,
 * with an intensity label and a 0 to 100 seek bar laid over its bottom edge. The constructor
 * arranges the container, label and slider in that order. Pager pages come from setAdapter and
 * setCurrentItem. User input leaves through Callback: slider drags go through SeekBarListener, and
 * confirm and close go through setState.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.filter.FilterAdapter
import com.taobao.tixel.pibusiness.edit.sticker.StickerClassifyView
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class ShootFilterClassifyView(
    context: Context,
    val retriever: ViewProvider,
    val listener: ViewPager.OnPageChangeListener,
    callback: Callback
) : BottomDialogBaseView(context) {

    /**
     * Adds the dialog-level actions to item clicks, so one object can serve both the pager items
     * and the sheet.
     */
    interface Callback : FilterAdapter.OnItemClickListener {

        fun onConfirm()
        fun onCloseClick()
        fun onProgress(progress: Int)
    }

    /**
     * Assigned in getContentView; the init steps below add children to it and adjust its layout
     * params.
     */
    private lateinit var container: FrameLayout
    private val classifyView: StickerClassifyView = StickerClassifyView(context, retriever, listener)
    private val seekBar = AppCompatSeekBar(context)
    val callback: Callback

    init {
        this.callback = callback

        // Order matters: in a FrameLayout later children draw on top, so the label and slider
        // added after the pager appear over it.
        setupLayout()
        addIntensityLabel()
        addSeekBar()
    }

    private fun addIntensityLabel() {
        val tv = UiViewFactory.impl.createSingleLineTextView(
            context, Color.WHITE, 12)
        tv.setText(AppResources.StringRes.intensity)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        lp.bottomMargin = UiStyles.dp20
        lp.leftMargin = UiStyles.dp20
        container.addView(tv, lp)
    }

    private fun addSeekBar() {
        seekBar.setPadding(UiStyles.dimen16dp, 0,
            UiStyles.dimen16dp, 0)
        seekBar.setMax(100)
        // Starts at the maximum, which ClassifyViewCallback maps to an intensity of 1.0.
        seekBar.setProgress(100)
        seekBar.setValueHintDisplay(true)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen54dp)
        lp.gravity = Gravity.BOTTOM
        // Starts 40dp from the left, past the label, which is inset 20dp.
        lp.leftMargin = UiStyles.dimen40dp
        lp.rightMargin = UiStyles.dimen80dp
        container.addView(seekBar, lp)
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this))
    }

    fun setupLayout() {
        classifyView.setBackgroundColor(Color.TRANSPARENT)
        container.addView(classifyView)
        showCompleteButton()
        val lp = container.getLayoutParams() as FrameLayout.LayoutParams
        lp.topMargin = UiStyles.dimen40dp
        container.setLayoutParams(lp)
    }

    override fun getContentView(): View {
        container = FrameLayout(context)
        return container
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(AppResources.StringRes.filter)
    }

    override
    fun setState(state: Int) {
        // Only state 1 counts as confirm; every other value is treated as a close.
        if (state == 1) {
            callback.onConfirm()
        } else {
            callback.onCloseClick()
        }
    }

    fun setAdapter(adapter: PagerAdapter) {
        classifyView.setAdapter(adapter)
    }

    fun setCurrentItem(index: Int) {
        classifyView.setCurrentItem(index)
    }

    /**
     * This update is not forwarded to the callback, because SeekBarListener passes on only
     * user-initiated changes.
     */
    fun setSeekProgress(progress: Int) {
        seekBar.setProgress(progress)
    }
}
