/*
 * Builds the two-tab favorites page on top of TabViewPagerPresenter, with each tab identified by a
 * string resource id from TITLE_LIST. The base presenter receives that list, and each override
 * turns one id into its tab title, sub-presenter or key. CONFIG is created once in the companion,
 * so every instance shares the same tab layout, title view factory and spm click mapping.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.favorite.cut.CutFavoritePresenter
import com.taobao.tixel.magicwand.business.main.me.favorite.top.TopFavoritePresenter
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.tabviewpager.Config
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerPresenter
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MainMeFavoritePresenter(context: Context) : TabViewPagerPresenter<Int>(context) {

    override fun getConfig(): Config {
        return CONFIG
    }

    override fun getDataList(): List<Int> {
        return TITLE_LIST
    }

    /**
     * The tab data is a resource id, so the title is resolved from resources each time rather than
     * stored.
     */
    override fun getSubTitleDataString(data: Int): String {
        return ResourceUtil.getString(data)
    }

    /**
     * Chooses the page by resource id, not by position; pos is used only in the error message, and
     * any id outside TITLE_LIST throws.
     */
    override fun createSubPresenter(context: Context, pos: Int, data: Int): BasePresenter {
        return when (data) {
            R.string.cut_template -> {
                CutFavoritePresenter(context)
            }
            R.string.top_video -> {
                TopFavoritePresenter(context)
            }
            else -> {
                throw RuntimeException("pos invalid" + pos)
            }
        }
    }

    /**
     * Any id other than cut_template, including top_video, falls through to "hotlist".
     */
    override fun getKey(data: Int): String {
        return when (data) {
            R.string.cut_template -> "template"
            else -> "hotlist"
        }
    }

    companion object {
        val CONFIG = Config().apply {
            tabLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIConst.dp38)
            // The second lambda argument is ignored, so every tab gets an identical 14dp,
            // never-bold title view.
            pagerTitleFetcher = { context, _ ->
                SimplePagerTitleView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
                    setSelectedBold(false)
                    setPadding(UIConst.pagerTitleHorizontalPadding, UIConst.dp8, UIConst.pagerTitleHorizontalPadding, UIConst.dp8)
                    normalColor = UIConst.pagerTitleNormalColor
                    selectedColor = UIConst.pagerTitleSelectedColor
                }
            }
            // maps the clicked tab position and spm key to the spm segment
            spmFetcherTabClick = { pos, spmKey ->
                val titleList = TITLE_LIST
                when (spmKey) {
                    "spmB" -> {
                        "mine"
                    }
                    "spmC" -> {
                        // A position past the list gives an empty segment instead of throwing; for
                        // example, pos 1 with "spmC" gives "collect_hotlist_item", while pos 2
                        // gives "".
                        if (pos < titleList.size) {
                            when (titleList[pos]) {
                                R.string.cut_template -> {
                                    "collect_template_item"
                                }
                                R.string.top_video -> {
                                    "collect_hotlist_item"
                                }
                                else -> {
                                    ""
                                }
                            }
                        } else {
                            ""
                        }
                    }
                    else -> {
                        ""
                    }
                }
            }
        }

        /**
         * This is declared after CONFIG, so it is safe to read only inside CONFIG's lambdas, which
         * run after the companion has finished initializing. Its order also fixes the tab order:
         * template first, hot list second.
         */
        val TITLE_LIST = listOf(R.string.cut_template, R.string.top_video)
    }
}
