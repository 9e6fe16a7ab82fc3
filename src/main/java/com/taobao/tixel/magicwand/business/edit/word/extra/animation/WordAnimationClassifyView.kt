/*
 * Stacks three parts vertically: the title strip from retriever, a ViewPager of category pages,
 * and an AnimationSeekView for durations. Page changes are reported to listener and seek events to
 * callback. The presenter in turn sets the adapter, the current page and the maximum duration, and
 * triggers seek refreshes.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewPager
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

class WordAnimationClassifyView(context: Context,
                                val retriever: ViewProvider,
                                val listener: ViewPager.OnPageChangeListener,
                                val callback: WordAnimationListener) : LinearLayout(context) {

    private val viewPager = CommonViewPager(context, false)
    /**
     * Starts with a 3000000 maximum until setMaxDuration supplies the clip's length.
     */
    private val seekView = AnimationSeekView(context, 3000000L, callback)

    init {
        initView()
    }

    private fun addPresenterView() {
        addView(retriever.view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun addSeekView() {
        addView(seekView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun initView() {
        orientation = VERTICAL
        setBackgroundColor(ThemeConstants.color0F121D)

        // The order of these adds sets the top-to-bottom layout: titles, pager, then seek bar.
        addPresenterView()
        initViewPager()
        addSeekView()
    }

    private fun initViewPager() {
        viewPager.addOnPageChangeListener(listener)

        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen70Dp).apply {
            topMargin = ThemeConstants.dimen10Dp
            bottomMargin = ThemeConstants.dimen10Dp
        })
    }


    fun setAdapter(adapter: PagerAdapter?) {
        adapter?.also {
            viewPager.setAdapter(it)
            // The offscreen limit equals the page count, so every page stays instantiated while
            // tabs are switched.
            viewPager.setOffscreenPageLimit(it.count)
        }
    }

    fun setCurrentItem(index: Int) {
        viewPager.setCurrentItem(index)
    }


    fun setMaxDuration(duration: Long) {
        // Zero or negative durations are ignored, and the previous maximum is kept.
        if (duration > 0) {
            seekView.setMaxDuration(duration)
        }

    }

    fun updateSeek() {
        seekView.updateState()
    }
}
