/*
 * Adapts a list of PageData into titled tab pages. setData turns each resId into a title string
 * for the base TitleListPagerAdapter. createTab later picks the tab presenter by comparing that
 * title with the history and rank title strings. pageDataList shares its positions with the
 * titles, which is how the rank tab gets its key, and isTabSelected asks the presenter at a
 * position whether its list is shown. Every method forwards to the static ipChange instead when it
 * is set.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

import android.content.Context
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.sugtitle.tab.SuggestTitleHistoryPresenter as HistoryTabPage
import com.taobao.tixel.magicwand.business.publish.sugtitle.tab.SuggestTitleRankPresenter as RankTabPage
import com.taobao.tixel.magicwand.business.publish.sugtitle.tab.AbstractSuggestTitlePresenter as TabPage
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter

class SuggestTitlePagerAdapter(
    private val mCallback: SuggestTitleViewCallback
) : TitleListPagerAdapter<String, TabPage>() {
    companion object {
        @JvmStatic
        @Volatile
        var ipChange: IpChange? = null
    }

    /**
     * createTab reads pageDataList[position] only for the rank tab, so this list has to keep the
     * same order as the titles.
     */
    private val pageDataList: MutableList<PageData> = ArrayList()

    /**
     * pageDataList and the title list both hold only the data of the latest non-empty call, so the
     * two stay aligned.
     */
    fun setData(datas: List<PageData>) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("24788ba0", arrayOf<Any?>(this, datas))
        } else {
            if (datas.isEmpty()) {
                return
            }
            pageDataList.clear()
            pageDataList.addAll(datas)
            // Titles are resolved once here, and createTab matches on these strings rather than on
            // resId.
            setItems(datas.map { pageData ->
                ResourceUtil.getString(pageData.resId)
            }.toList())
            notifyDataSetChanged()
        }
    }

    /**
     * Goes through formatTitle, which returns the title unchanged unless forwarded.
     */
    override fun getTitle(title: String): String {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("28a8a80d",
            arrayOf<Any?>(this, title)) as String else formatTitle(title)
    }

    fun isTabSelected(position: Int): Boolean {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("e4c86b97", arrayOf<Any?>(
            this, position)) as Boolean else {
            val tabPage = getPresenter(position)
            // A null presenter for the position counts as not selected.
            tabPage?.isListShow() ?: false
        }
    }

    override fun createPresenter(context: Context, position: Int): TabPage? {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("b3dddc03",
            arrayOf<Any?>(this, context, position)) as TabPage? else createTab(context, position)
    }

    fun formatTitle(title: String): String {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`(
            "e97c587c",
            arrayOf<Any?>(
                this,
                title
            )
        ) as String else title
    }

    fun createTab(context: Context, position: Int): TabPage? {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("f47fadcb", arrayOf<Any?>(
            this, context, position)) as TabPage? else if (getItems().size <= position) null else {
            var tabPage: TabPage
            run {
                val title = getItems()[position]
                // A title equal to neither the history nor the rank string throws
                // RuntimeException. With titles [history, rank], position 1 builds a rank tab with
                // pageDataList[1].key.
                tabPage = when {
                    title == ResourceUtil.getString(R.string.publish_history_title) -> {
                        HistoryTabPage(context, position, mCallback)
                    }
                    title == ResourceUtil.getString(R.string.publish_rank_title) -> {
                        RankTabPage(context, position, pageDataList[position].key, mCallback)
                    }
                    else -> {
                        throw RuntimeException("position invalid")
                    }
                }
            }
            tabPage
        }
    }
}
