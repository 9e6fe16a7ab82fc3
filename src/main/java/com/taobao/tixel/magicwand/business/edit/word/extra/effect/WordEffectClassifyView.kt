/*
 * Lays out the effect panel vertically: the provided title view on top, then the apply-all toggle,
 * hidden at first, then a ViewPager filling the rest. Page change events go to the listener passed
 * in. The owning presenter sets the toggle's visibility and selection and the pager's adapter and
 * current page through the public setters.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.word.font.ApplyAllTextView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewPager
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

class WordEffectClassifyView(
    context: Context,
    val retriever: ViewProvider,
    val listener: ViewPager.OnPageChangeListener
) : LinearLayout(context) {

    private val viewPager = CommonViewPager(context, false)
    private val applyAllText = ApplyAllTextView(context)

    init {
        initView()
    }

    private fun addRetrieverView() {
        addView(retriever.view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun initView() {
        orientation = VERTICAL
        setBackgroundColor(ThemeConstants.color0F121D)
        addRetrieverView()
        addApplyAllText()
        initViewPager()
    }

    private fun addApplyAllText() {
        val params = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = ThemeConstants.dimen16Dp
        params.topMargin = ThemeConstants.dimen6Dp
        params.bottomMargin = ThemeConstants.dp8
        addView(applyAllText, params)
        // The toggle starts from the global apply-all setting, and its check changes go to the
        // shared ApplyAllCheckedListener.INSTANCE.
        applyAllText.isSelected = EditorUtils.isApplyAllSubtitles()
        applyAllText.setOnCheckedChangeListener(ApplyAllCheckedListener.INSTANCE)
        // Stays hidden until the presenter's onEnterScope decides to show it.
        applyAllText.visibility = View.GONE
    }

    private fun initViewPager() {
        viewPager.addOnPageChangeListener(listener)
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setAdapter(adapter: PagerAdapter?) {
        // A null adapter is ignored, which keeps any adapter already set.
        if (adapter != null) {
            viewPager.adapter = adapter
            // The limit equals the page count, so every page stays alive; with five categories the
            // limit is five and switching tabs never rebuilds a page.
            viewPager.offscreenPageLimit = adapter.count
        }
    }

    /**
     * Read each time an effect is selected, so the reported flag matches the toggle at that
     * moment.
     */
    fun isApplyAllSelected() = applyAllText.isSelected

    fun setApplyAllSubtitles(selected: Boolean) {
        applyAllText.setSelectState(selected)
    }

    fun setApplyAllViewVisibility(visibility: Int) {
        applyAllText.visibility = visibility
    }

    fun setCurrentItem(position: Int) {
        // When the index changes, ViewPager calls the listener's onPageSelected, which drives the
        // presenter's scope switch.
        viewPager.currentItem = position
    }
}
