/*
 * Pager adapter for a two-page picker whose page titles and pages are both derived from tabTypes.
 * The init block turns each tab type into its title text, and those titles also serve as page
 * keys. createItem builds the presenter of a page from the type at that position: a multi-select
 * local album or a cloud album. findAlbumPresenter scans the pages for the local album so callers
 * can reach it.
 */
package com.taobao.tixel.pibusiness.select.edit.select

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.creator.cloud.album.CloudAlbumSelectPresenter
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.tab.TabPickIndicator
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.piuikit.pageradapter.ResourceStrings
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class BaseEditPickAdapter : TitleListPagerAdapter<String, BasePresenter2>() {

    companion object {
        // 0: local album, 1: cloud album
        private val tabTypes = intArrayOf(0, 1)

        fun getTabTypes(): IntArray {
            return tabTypes
        }
    }

    init {
        // Each tab type indexes TabPickIndicator.tabInfos; the !! throws if a type has no entry
        // there.
        val tabs = IntArray(tabTypes.size)
        for (i in tabTypes.indices) {
            tabs[i] = TabPickIndicator.tabInfos[tabTypes[i]]!!.textRes
        }
        items = ResourceStrings.getStrings(tabs)
    }

    /**
     * Key of each page, default title.
     */
    override fun getItemKey(item: String): String {
        return normalizeTitle(item)
    }

    /**
     * Returns the title as given, so each page key equals its title.
     */
    protected fun normalizeTitle(title: String): String {
        return title
    }

    /**
     * 查找本地相册
     */
    fun findAlbumPresenter(): MediaSelectorBase? {
        // Returns the first of the count pages that is a MediaSelectorBase, or null when none is.
        for (i in 0 until count) {
            if (getItemAt(i) is MediaSelectorBase) {
                return getItemAt(i) as MediaSelectorBase
            }
        }
        return null
    }

    /**
     * Make item input position.
     *
     * @param position position we want to create.
     * @return corresponding presenter.
     */
    override fun createItem(context: Context, position: Int): BasePresenter2 {
        // Position indexes tabTypes, so with the current array position 0 yields the local album
        // and position 1 the cloud album.
        return when (tabTypes[position]) {
            0 -> {
                // The context must be an Activity whose layout holds creator_container, which the
                // album presenter gets as its container; any other context fails the cast.
                val activity = context as Activity
                val containerView = activity.findViewById<View>(AppResources.Ids.creator_container) as FrameLayout
                // Allows up to 9 items of media type 2 to be picked at once, hides when nothing is
                // selected and shows the publish button.
                val config = SelectConfig()
                        .setMediaType(2)
                        .setHideWhenSelectEmpty(true)
                        .setMaxSelectCount(9)
                        .setSupportMultiChoose(true)
                        .showPublishButton(true)
                val presenter = MediaSelectorBase(context, config, containerView)
                presenter.setFinishOnConfirm(true)
                presenter.refresh()
                presenter
            }
            1 -> CloudAlbumSelectPresenter(context)
            else -> throw RuntimeException("position invalid")
        }
    }
}
