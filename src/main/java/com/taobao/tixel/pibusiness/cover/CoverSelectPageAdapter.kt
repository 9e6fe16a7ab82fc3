/*
 * Supplies the tabs of the cover screen. The constructor picks the tab list once from the
 * session's smartCover flag: either smart, manual and album, or just manual and album. Titles are
 * resolved from the string resource ids, and createItem builds each presenter by matching the
 * title text. The helper methods find a tab by the position of its resource id in tabIds and act
 * on that presenter only when it has the expected type.
 */
package com.taobao.tixel.pibusiness.cover

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.cover.tab.CoverSelectAlbumPresenter
import com.taobao.tixel.pibusiness.cover.tab.CoverSelectThumbPresenter
import com.taobao.tixel.pibusiness.cover.tab.CoverSmartPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.piuikit.pageradapter.ResourceStrings
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class CoverSelectPageAdapter : TitleListPagerAdapter<String, BasePresenter2> {
    private val baseEnv: EditorModelHolder

    companion object {
        /**
         * The layout without the smart tab: manual at 0 and album at 1.
         */
        private val manualAlbumTabIds = intArrayOf(
            AppResources.StringRes2.cover_select_manual,
            AppResources.StringRes2.cover_select_album
        )
        /**
         * The smart layout: smart at 0, manual at 1 and album at 2.
         */
        private val smartTabIds = intArrayOf(
            AppResources.StringRes2.cover_select_smart,
            AppResources.StringRes2.cover_select_manual,
            AppResources.StringRes2.cover_select_album
        )
    }

    constructor(baseEnv: EditorModelHolder) {
        this.baseEnv = baseEnv
        // Reads the flag that CoverSelectActivity's smart-cover parsing puts in QPSession, so that
        // parsing has to happen before the adapter is built.
        tabIds = if (QPSession.getBoolean("smartCover")) smartTabIds else manualAlbumTabIds
        items = ResourceStrings.getStrings(tabIds)
    }

    private var tabIds: IntArray

    fun setAlbumPath(path: String) {
        // indexOf returns -1 when the tab is absent. The path is passed on only when the item at
        // that index is a CoverSelectAlbumPresenter.
        val albumIndex = tabIds.indexOf(AppResources.StringRes2.cover_select_album)
        val presenter = getItemAt(albumIndex)
        if (presenter is CoverSelectAlbumPresenter) {
            presenter.setPath(path)
        }
    }

    fun refreshSmartCover() {
        val smartIndex = tabIds.indexOf(AppResources.StringRes2.cover_select_smart)
        val presenter = getItemAt(smartIndex)
        if (presenter is CoverSmartPresenter) {
            presenter.clearSelection()
        }
    }

    fun getAlbumPageIndex(): Int {
        return tabIds.indexOf(AppResources.StringRes2.cover_select_album)
    }

    fun getManualPageIndex(): Int {
        return tabIds.indexOf(AppResources.StringRes2.cover_select_manual)
    }

    fun hasAlbumSelection(): Boolean {
        val albumIndex = tabIds.indexOf(AppResources.StringRes2.cover_select_album)
        val presenter = getItemAt(albumIndex)
        if (presenter is CoverSelectAlbumPresenter) {
            return presenter.isImageSet
        }
        return false
    }

    val smartPageIndex: Int
        get() = 0

    override fun getItemKey(item: String?): String {
        // formatTitle returns its input unchanged, so each page key is its title text.
        val str = item as String
        return formatTitle(str)
    }

    fun setThumbPosition(position: Float) {
        val thumbIndex = tabIds.indexOf(AppResources.StringRes2.cover_select_manual)
        val presenter = getItemAt(thumbIndex)
        if (presenter is CoverSelectThumbPresenter) {
            presenter.scrollToFraction(position)
        }
    }

    fun destroy() {
        val count = count
        // Positions whose item is null are skipped by the safe call, so only items that exist are
        // destroyed.
        for (i in 0 until count) {
            getItemAt(i)?.performDestroy()
        }
    }

    override fun createItem(context: Context, position: Int): BasePresenter2? {
        val title = items[position]
        // Titles are compared with freshly resolved strings, so items must come from the same
        // resources. A title that matches none of them yields no presenter.
        return when (title) {
            ResourceUtils.getString(AppResources.StringRes2.cover_select_manual) -> {
                CoverSelectThumbPresenter(context, baseEnv)
            }
            ResourceUtils.getString(AppResources.StringRes2.cover_select_album) -> {
                CoverSelectAlbumPresenter(context, baseEnv)
            }
            ResourceUtils.getString(AppResources.StringRes2.cover_select_smart) -> {
                CoverSmartPresenter(context, baseEnv)
            }
            else -> null
        }
    }

    fun getPathAt(position: Int): String {
        val item = getItemAt(position)
        // Only the smart and album tabs have a path. The manual tab or an empty position gives an
        // empty string.
        return if (item is CoverSmartPresenter) {
            item.getPath()
        } else if (item is CoverSelectAlbumPresenter) {
            item.getPath()
        } else {
            ""
        }
    }

    protected fun formatTitle(string: String): String {
        return string
    }
}
