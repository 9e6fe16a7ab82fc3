/*
 * Bottom-dialog view that stacks the title strip from retriever above a CommonViewPager inside one
 * FrameLayout content container. Its title is the sticker string. A press on an action button is
 * passed to the close callback with its index. The presenter drives the pager through setAdapter
 * and setCurrentItem, and the pager reports page changes to the listener given at construction.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonViewPager
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

class MaterialClassifyView(
    context: Context,
    val retriever: ViewProvider,
    listener: ViewPager.OnPageChangeListener,
    val callback: PresenterBottomDialog.OnDialogCloseListener?
) : BottomDialogBaseView(context) {

    private var viewPager: CommonViewPager

    private var contentContainer: FrameLayout? = null

    /**
     * Creates the container on first call and returns the same instance afterwards.
     */
    override fun getContentView(): View {
        if (contentContainer == null) {
            contentContainer = FrameLayout(context)
        }
        return contentContainer!!
    }

    override fun getTitleText(): String = ResourceUtils.getString(R.string.sticker)

    /**
     * When callback is null, the click is ignored.
     */
    override fun onActionClick(actionIndex: Int) {
        callback?.onDialogClose(actionIndex)
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.adapter = adapter
        // The limit equals the page count, so every page stays alive. For example, 5 categories
        // give a limit of 5.
        viewPager.offscreenPageLimit = adapter.count
    }

    fun setCurrentItem(position: Int) {
        viewPager.currentItem = position
    }

    /**
     * Moves the title strip 48dp right to make room. It then adds a 22dp icon to this view at 12dp
     * left and 16dp top. retriever.view must be non-null and use FrameLayout.LayoutParams, or this
     * throws.
     */
    fun setCustomBtn(imageResource: Int, listener: View.OnClickListener?) {
        val classifyView = retriever.view!!
        (classifyView.layoutParams as FrameLayout.LayoutParams).leftMargin = ThemeConstants.dimen48Dp
        val customView = ViewFactory.createImageView(context, imageResource)
        customView.scaleType = ImageView.ScaleType.CENTER_CROP
        customView.setOnClickListener(listener)
        val lp = FrameLayout.LayoutParams(ThemeConstants.dimen22Dp,
            ThemeConstants.dimen22Dp)
        lp.leftMargin = ThemeConstants.dp12
        lp.topMargin = ThemeConstants.dimen16Dp
        this.addView(customView, lp)
    }

    fun setOffscreenPageLimit(limit: Int) {
        viewPager.offscreenPageLimit = limit
    }

    /**
     * Edits the existing params in place, so the pager must already sit in a FrameLayout. The
     * change shows on the next layout pass.
     */
    fun setViewPagerMarginTop(marginTop: Int) {
        val layoutParams = viewPager.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = marginTop
    }

    init {
        viewPager = CommonViewPager(context, false)
        viewPager.addOnPageChangeListener(listener)
        setBackgroundColor(ThemeConstants.color0F121D)
        // When the container exists, the title strip goes on top and the pager is pushed 50dp down
        // below it.
        contentContainer?.apply {
            addView(retriever.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.topMargin = ThemeConstants.dimen50Dp
            addView(viewPager, layoutParams)
        }
        contentContainer?.apply {
            // The 320dp height is applied only if the container already has layout params.
            layoutParams?.apply { height = ThemeConstants.dimen320Dp }
        }
    }
}
