/*
 * Pager adapter whose items are tab title strings. Each page is built from its title as a history
 * or recommend view, and both share mCallback. setPageData resolves SelectableTag resource ids
 * into titles, replaces items with them and notifies the pager. getRecommendTitle reads the source
 * from whichever created page is the recommend view.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pibusiness.publish.sugtitle.tab.HistoryTitleView
import com.taobao.tixel.pibusiness.publish.sugtitle.tab.RecommendTitleView
import com.taobao.tixel.pibusiness.publish.sugtitle.tab.SuggestTitleView

class SuggestTitlePagerAdapter(private val mCallback: PublishTitleCallback) : TitleListPagerAdapter<Any, BasePresenter2>() {


    private val pageDataList = ArrayList<SelectableTag>()

    protected fun createTab(context: Context, position: Int): SuggestTitleView? {
        // A position past the end of items returns null instead of throwing.
        if (this.items.size <= position) {
            return null
        }
        val item = this.items[position] as String
        // Tabs are chosen by comparing the title to the resolved resource strings. Any other title
        // throws RuntimeException.
        return when (item) {
            ResourceUtil.getString(AppResources.StringRes2.publish_history_title_new) -> {
                HistoryTitleView(context, position, mCallback);
            }
            ResourceUtil.getString(AppResources.StringRes2.publish_recommend_title) -> {
                RecommendTitleView(context, position, mCallback);
            }
            else -> throw RuntimeException("position invalid")
        }

    }

    override fun createItem(context: Context, position: Int): BasePresenter2? {
        return createTab(context, position)
    }

    /**
     * The page key is the title string itself, because formatTitle returns its input unchanged.
     */
    override fun getItemKey(item: Any?): String {
        return formatTitle(item as String)
    }

    /**
     * 获取推荐标题位数据
     */
    fun getRecommendTitle(): String {
        val count = this.items.size
        for (i in 0 until count) {
            // Pages not yet created can come back null. The is check skips them, and if no page
            // matches the method returns "".
            val suggestTitleView = this.getItemAt(i) as SuggestTitleView?
            if (suggestTitleView is RecommendTitleView) {
                return suggestTitleView.recommendSource
            }
        }
        return ""
    }

    protected fun formatTitle(data: String): String {
        return data
    }

    fun setPageData(datas: List<SelectableTag>) {
        // An empty list leaves the current tabs as they are.
        if (datas.isEmpty()) {
            return
        }
        // pageDataList grows with every call, while items are replaced by the titles from this
        // call only.
        pageDataList.addAll(datas)

        val titles = ArrayList<Any>()
        for (data in datas) {
             titles.add(ResourceUtil.getString(data.resId))
        }

        this.items = titles
        notifyDataSetChanged()
    }
}
