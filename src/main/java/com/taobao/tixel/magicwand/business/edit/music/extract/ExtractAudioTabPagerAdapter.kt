/*
 * Pager adapter for the two extract-audio tabs; all its pages share one RecentExtractManager.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.content.Context
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

internal class ExtractAudioTabPagerAdapter(list: List<String>, private val mManager: RecentExtractManager): TitleListPagerAdapter(list) {

    /**
     * Titles must be Strings, or the cast throws.
     */
    override fun getTitle(data: Any): String {
        return formatTitle(data as String)
    }

    protected fun formatTitle(title: String): String {
        return title
    }

    /**
     * Position 0 gets the extract page; every other position gets a recent-extract page.
     */
    override fun createPresenter(context: Context, position: Int): BasePresenter2 {
        return if (position == 0) {
            ExtractAudioPage(context, mManager)
        } else {
            RecentExtractPage(context, mManager)
        }
    }

    /**
     * Returns the first page that is a RecentExtractPage, or null when none has been created yet.
     * In that case updateRecentList does nothing.
     */
    private fun findRecentPresenter(): RecentExtractPage? {
        for (index in 0 until count) {
            if (getPresenter(index) is RecentExtractPage) {
                return getPresenter(index) as RecentExtractPage
            }
        }
        return null
    }

    fun updateRecentList(list: List<MusicInfo>) {
        findRecentPresenter()?.updateMusicList(list)
    }
}
