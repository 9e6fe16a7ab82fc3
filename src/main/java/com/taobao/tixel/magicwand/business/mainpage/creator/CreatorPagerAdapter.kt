/*
 * Feeds the creator page's tab pager, where each tab is identified by a string resource id from
 * CreatorPresenter.tabTitles. Each id is mapped three ways: to a display title through
 * ResourceUtil, to a string key used for tab selection, and to the presenter that renders the
 * tab's page. The config and tab list come from CreatorPresenter's companion, so adding a tab
 * means extending that list and both when-blocks here.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.mainpage.creator.cut.MainTemplateCutPresenter
import com.taobao.tixel.magicwand.business.mainpage.creator.livecut.LiveCutPresenter
import com.taobao.tixel.magicwand.business.mainpage.creator.livecut.LiveRemakePresenter
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerConfig
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerPresenter
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class CreatorPagerAdapter(internal val context: Context, pageContext: Context)
    : TabViewPagerPresenter<Int>(pageContext) {

    override fun getConfig(): TabViewPagerConfig {
        return CreatorPresenter.tabConfig
    }

    override fun getTabList(): List<Int> {
        return CreatorPresenter.tabTitles
    }

    override fun getTabKey(data: Int): String {
        return getKey(data)
    }

    override fun getTabTitle(data: Int): String {
        return getTitle(data)
    }

    override fun createPresenter(context: Context, position: Int, data: Int): BasePresenter2 {
        return createPage(context, position, data)
    }

    /**
     * An id outside the three known tabs throws, so a tabTitles entry without a branch here fails
     * when its page is created.
     */
    private fun createPage(context: Context, @Suppress("UNUSED_PARAMETER") position: Int, data: Int): BasePresenter2 {
        return when (data) {
            R.string.template_cut -> MainTemplateCutPresenter(context)
            R.string.tb_live_cut -> LiveCutPresenter(context)
            R.string.live_record -> LiveRemakePresenter(context)
            else -> throw Throwable("error")
        }
    }


    private fun getTitle(res: Int): String {
        return ResourceUtil.getString(res)
    }

    /**
     * These keys must match the strings CreatorPresenter compares against, for example
     * "creator_template" in dispatchIntent; an unknown id gets an empty key instead of failing.
     */
    private fun getKey(res: Int): String {
        return when (res) {
            R.string.template_cut -> "creator_template"
            R.string.tb_live_cut -> "creator_live_cut"
            R.string.live_record -> "creator_live_remake"
            else -> ""
        }
    }
}
