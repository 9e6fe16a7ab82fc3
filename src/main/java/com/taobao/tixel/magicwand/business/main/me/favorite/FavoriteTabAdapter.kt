/*
 * Supplies a two-tab pager for favorites whose tabs are identified by string resource ids. The
 * same id picks the tab title, the analytics key and the presenter that the tab's page creates.
 * The tab list and pager config live in the companion, so every adapter instance shares one list
 * and one config object.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite

import android.content.Context
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.favorite.cut.CutFavoritePresenter
import com.taobao.tixel.magicwand.business.main.me.favorite.top.TopFavoritePresenter
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerConfig
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerPresenter
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class FavoriteTabAdapter(context: Context) :
    TabViewPagerPresenter<Int>(context) {
    override fun getTabList(): List<Int> = tabIds

    override fun getConfig(): TabViewPagerConfig = config

    override fun createPresenter(
        context: Context,
        position: Int,
        item: Int
    ): BasePresenter2 {
        // An id outside the two listed tabs throws, with the position in the message.
        return when (item) {
            R.string.cut_template -> CutFavoritePresenter(context)
            R.string.top_video -> TopFavoritePresenter(context)
            else ->throw RuntimeException("pos invalid$position")
        }
    }

    override fun getTabKey(item: Int): String {
        // Every tab other than cut_template falls back to "hotlist", so a new tab id needs its own
        // branch here.
        return if (item == R.string.cut_template) {
            "template"
        } else {
            "hotlist"
        }

    }

    override fun getTabTitle(item: Int): String {
        return ResourceUtil.getString(item)
    }

    companion object {
        private val tabIds: List<Int> =
            listOf<Int>(R.string.cut_template, R.string.top_video)

        /**
         * Built once when the companion is first loaded, with layout params that are WRAP_CONTENT
         * wide and dimen38Dp tall.
         */
        private val config = TabViewPagerConfig()
            .also {
                it.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    ThemeConstants.dimen38Dp
                )
                it.titleViewFactory = MainMeFavoriteTitleFactory
                it.spmFormatter = MainMeFavoriteSpmFormatter
            }


        fun getDefaultTabIds(): List<Int> = tabIds
    }
}
