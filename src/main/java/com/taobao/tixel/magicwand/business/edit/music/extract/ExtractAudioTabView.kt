/*
 * Vertical layout with the title strip at its natural height above a pager that fills the
 * remaining space. Page changes go to the given listener.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.common.view.CommonViewPager
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

@SuppressLint("ViewConstructor")
internal class ExtractAudioTabView(context: Context, val retriever: ViewProvider, val listener: ViewPager.OnPageChangeListener) : LinearLayout(context) {
    private val viewPager: CommonViewPager

    init {
        // The pager must exist before initView adds it and attaches the listener.
        viewPager = CommonViewPager(context)
        initView()
    }

    private fun addRetrieverView() {
        addView(retriever.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
        addRetrieverView()
        initViewPager()
    }

    private fun initViewPager() {
        viewPager.addOnPageChangeListener(listener)
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.adapter = adapter
        // The offscreen limit equals the page count, so no page is destroyed on swipe. With two
        // tabs, both presenters stay attached once created.
        viewPager.offscreenPageLimit = adapter.count
    }

    fun setCurrentItem(position: Int) {
        viewPager.currentItem = position
    }
}
