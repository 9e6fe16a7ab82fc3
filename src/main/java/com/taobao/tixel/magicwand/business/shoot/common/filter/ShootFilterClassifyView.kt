/*
 * Builds the filter panel's body as a FrameLayout inside a bottom dialog. The panel holds the
 * category tabs and pager (StickerClassifyView), an "intensity" label and a 0–100 seek bar pinned
 * to the bottom. Confirm, close, intensity and filter-selection events go out through Callback.
 * The presenter drives the pages and current item through setAdapter and setCurrentItem.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

class ShootFilterClassifyView(
        context: Context,
        val retriever: ViewProvider,
        val listener: ViewPager.OnPageChangeListener,
        val callback: Callback
) : BottomDialogBaseView(context) {

    /**
     * Assigned in getContentView. Any use of it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: FrameLayout
    /**
     * Declared above the init block, so Kotlin creates it before setupContent runs.
     */
    private val stickerView: StickerClassifyView = StickerClassifyView(context, retriever, listener)
    private val seekBar = AppCompatSeekBar(context)

    interface Callback : FilterAdapter.FilterSelectListener {

        fun onConfirm()

        fun onIntensityChanged(intensity: Int)

        fun onCloseClick()

    }

    /**
     * The sticker view is added first, so the label and seek bar added afterwards are drawn above
     * it in the FrameLayout.
     */
    init {
        setupContent()
        addIntensityLabel()
        setupSeekBar()
    }

    private fun addIntensityLabel() {
        val textView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
        textView.setText(R.string.intensity)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = ThemeConstants.dp20
        layoutParams.leftMargin = ThemeConstants.dp20
        container.addView(textView, layoutParams)
    }

    private fun setupSeekBar() {
        seekBar.setPadding(ThemeConstants.dimenSpacing, 0, ThemeConstants.dimenSpacing, 0)
        // Range 0–100, starting at 100, which ShootFilterCallback scales to an intensity of 1.0.
        seekBar.max = 100
        seekBar.progress = 100
        seekBar.setValueHintDisplay(true)
        // The 40dp left margin keeps the bar clear of the label, which sits 20dp in from the left
        // at the same bottom edge.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen54Dp)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.leftMargin = ThemeConstants.dimen40Dp
        layoutParams.rightMargin = ThemeConstants.dimen80Dp
        container.addView(seekBar, layoutParams)
        // The listener is attached after the initial progress is set, and it would ignore that
        // value anyway because fromUser is false.
        seekBar.setOnSeekBarChangeListener(IntensitySeekBarListener(this))
    }

    fun setupContent() {
        stickerView.setBackgroundColor(Color.TRANSPARENT)
        container.addView(stickerView)
        showCompleteButton()
        // The cast requires container to already carry FrameLayout.LayoutParams; the 40dp top
        // margin pushes the content down inside the dialog.
        var layoutParams = container.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = ThemeConstants.dimen40Dp
        container.layoutParams = layoutParams
    }

    /**
     * Creates a new FrameLayout on every call and replaces container with it, so whatever was
     * added to the previous one is no longer reachable here.
     */
    override fun getContentView(): View {
        container = FrameLayout(context)
        return container
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.filter)
    }

    // 1: confirm button, anything else closes
    override fun onActionClick(action: Int) {
        if (action == 1) {
            callback.onConfirm()
        } else {
            callback.onCloseClick()
        }
    }

    fun setAdapter(pagerAdapter: PagerAdapter?) {
        stickerView.setAdapter(pagerAdapter)
    }

    fun setCurrentItem(position: Int) {
        stickerView.setCurrentItem(position)
    }

    fun setSeekProgress(progress: Int) {
        // Setting the progress from code reports fromUser false, so IntensitySeekBarListener does
        // not echo the value back to the callback.
        seekBar.progress = progress;
    }

}
