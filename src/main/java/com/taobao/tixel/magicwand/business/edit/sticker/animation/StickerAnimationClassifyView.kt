/*
 * Builds the bottom-dialog content for sticker animations, with a category pager and a duration
 * seek bar stacked inside one frame. The constructor casts its callback to the pager listener and
 * seek callback types, so only an object implementing all of them, such as
 * StickerAnimationClassifyPresenter, can be passed. The presenter drives it through setAdapter,
 * setCurrentItem, setMaxDuration and refreshSeekView.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationSeekView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.util.drawable.DrawableUtils

class StickerAnimationClassifyView(
        context: Context,
        val retriever: ViewProvider,
        val mCallback: OnStickerAnimationCallback)
    : BottomDialogBaseView(context) {

    /**
     * The cast throws ClassCastException unless mCallback is also a
     * ViewPager.OnPageChangeListener.
     */
    private val classifyView = StickerClassifyView(context, retriever, mCallback as ViewPager.OnPageChangeListener)
    /**
     * The starting maximum here is replaced when the presenter calls setMaxDuration with the clip
     * length.
     */
    private val seekView = AnimationSeekView(context, 3000000L, mCallback as AnimationSeekView.AnimationSeekCallback)

    /**
     * Assigned only in getContentView, so that call must happen before the init block reaches
     * addView, or the lateinit read throws.
     */
    private lateinit var container: FrameLayout

    init {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color0F121D, ThemeConstants.dimen16Dp)

        showCompleteButton()

        // The pager is 240dp tall and the seek bar is 100dp tall at a 130dp top margin, so the
        // seek bar ends at 230dp, inside the pager's area.
        val height = ThemeConstants.dimen240Dp
        container.addView(classifyView, FrameLayout.LayoutParams.MATCH_PARENT, height)

        val lp2 = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen100Dp)
        lp2.topMargin = ThemeConstants.dimen130Dp
        container.addView(seekView, lp2)

        seekView.setMaxDuration(3000000L)
    }

    override fun getContentView(): View {
        container = FrameLayout(context)
        return container
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.word_animation)
    }

    /**
     * The close action goes to the presenter, which passes it up to the dialog so the dialog can
     * dismiss itself.
     */
    override fun onActionClick(action: Int) {
        mCallback.onDialogClose(action)
    }

    fun setAdapter(adapter: PagerAdapter) {
        classifyView.setAdapter(adapter)
    }

    fun setCurrentItem(currentCategoriesPosition: Int) {
        classifyView.setCurrentItem(currentCategoriesPosition)
    }

    /**
     * 设置时长最大
     */
    fun setMaxDuration(duration: Long) {
        seekView.setMaxDuration(duration)
    }

    /**
     * Called by the presenter after any change to durations or the selected animation type.
     */
    fun refreshSeekView() {
        seekView.updateState()
    }
}
