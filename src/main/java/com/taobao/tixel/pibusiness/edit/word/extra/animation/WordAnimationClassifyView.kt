/*
 * Vertical panel stacking, from top to bottom, the view from the ViewProvider, a 70dp pager of
 * category pages with 10dp margins, and an AnimationSeekView. The pager reports page changes to
 * the given listener. setAdapter keeps every page alive offscreen, and setMaxDuration and reset
 * forward to the seek view.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.CommonViewPager

class WordAnimationClassifyView(context: Context, val retriever: ViewProvider, val listener: ViewPager.OnPageChangeListener, val callback: AnimationCategoryCallback) : LinearLayout(context) {
    private val viewPager: CommonViewPager
    private val seekView: AnimationSeekView

    init {
        // Both children are created before initView, because initViewPager and addSeekView add
        // these fields.
        viewPager = CommonViewPager(context, false)
        seekView = AnimationSeekView(context, 3000000L, callback)
        initView()
    }

    private fun addRetrieverView() {
        addView(retriever.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun addSeekView() {
        addView(seekView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun initView() {
        // The order of the add calls below fixes the vertical order of the three children.
        orientation = LinearLayout.VERTICAL
        addRetrieverView()
        initViewPager()
        addSeekView()
    }

    private fun initViewPager() {
        viewPager.addOnPageChangeListener(listener)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, Dimens.dimen70dp)
        layoutParams.topMargin = Dimens.dimen10dp
        layoutParams.bottomMargin = Dimens.dimen10dp
        addView(viewPager, layoutParams)
    }

    fun setAdapter(adapter: PagerAdapter?) {
        if (adapter != null) {
            viewPager.setAdapter(adapter)
            // The offscreen limit equals the page count, so every category page stays instantiated
            // while swiping. For example, three categories give a limit of 3.
            viewPager.offscreenPageLimit = adapter.count
        }
    }

    fun setCurrentItem(pos: Int) {
        viewPager.currentItem = pos
    }

    fun setMaxDuration(maxDurationUs: Long) {
        // Zero or negative values are ignored, and the seek view keeps its previous maximum.
        if (maxDurationUs > 0) {
            seekView.setMaxDuration(maxDurationUs)
        }
    }

    fun reset() {
        seekView.refreshState()
    }
}
