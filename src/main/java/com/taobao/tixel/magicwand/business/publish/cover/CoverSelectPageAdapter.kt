/*
 * Pages the cover-choice tabs. The tabs are smart, manual thumbnail and album, or only the last
 * two when the smartCover extra is false. tabResIds keeps the title resource ids in page order, so
 * each helper finds its tab with indexOf and then queries or drives the presenter on that page.
 * Page presenters are made per position by matching the title string, and every one of them
 * reports to the shared contract presenter.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.business.extras.IntentExtras
import com.taobao.tixel.magicwand.business.publish.cover.tab.CoverSelectAlbumPresenter
import com.taobao.tixel.magicwand.business.publish.cover.tab.CoverSelectThumbPresenter
import com.taobao.tixel.magicwand.business.publish.cover.tab.CoverSmartPresenter
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.magicwand.common.view.pageradapter.PagerAdapterUtils
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter

class CoverSelectPageAdapter(callback: ICoverSelectContract.IPresenter) : TitleListPagerAdapter() {
    private val presenter = callback
    /**
     * Title resource ids in page order, set once in init; each tab lookup below is an indexOf into
     * this array.
     */
    private var tabResIds = intArrayOf()

    companion object {
        private val manualAlbumTitles = intArrayOf(
                R.string.cover_select_manual,
                R.string.cover_select_album
        )
        private val allTabTitles = intArrayOf(
                R.string.cover_select_smart,
                R.string.cover_select_manual,
                R.string.cover_select_album
        )
    }

    init {
        // With smartCover true the order is smart 0, manual 1, album 2; with it false it is manual
        // 0, album 1.
        setDataList(if (IntentExtras.getBooleanExtra("smartCover")){
            tabResIds = allTabTitles
            PagerAdapterUtils.getStringList(tabResIds)
        }else{
            tabResIds = manualAlbumTitles
            PagerAdapterUtils.getStringList(tabResIds)
        })
    }

    fun refreshSmartPresenter() {
        val pos = tabResIds.indexOf(R.string.cover_select_smart)
        // The type check makes this do nothing unless that page holds a CoverSmartPresenter.
        val p = getItemPresenter(pos)
        when (p) {
            is CoverSmartPresenter -> {
                p.clearSelection()
            }
        }
    }

    fun getAlbumTabIndex(): Int {
        return tabResIds.indexOf(R.string.cover_select_album)
    }

    fun getManualTabIndex(): Int {
        return tabResIds.indexOf(R.string.cover_select_manual)
    }

    fun hasAlbumSelection():Boolean{
        // False unless the album page holds a CoverSelectAlbumPresenter that reports a path.
        val p = getItemPresenter(tabResIds.indexOf(R.string.cover_select_album))
        if (p is CoverSelectAlbumPresenter){
            return p.hasPath()
        }
        return false
    }

    fun getSmartTabIndex(): Int {
        // indexOf returns -1 when the smart tab is absent, as in the two-tab layout.
        return tabResIds.indexOf(R.string.cover_select_smart)
    }

    fun onThumbProgress(pos: Float) {
        val i = tabResIds.indexOf(R.string.cover_select_manual)
        val p = getItemPresenter(i)
        when (p) {
            is CoverSelectThumbPresenter -> {
                p.setProgress(pos)
            }
        }
    }

    override fun getPageTitle(titleObj: Any?): String {
        return convertTitle(titleObj as String)
    }

    fun destroy() {
        // Destroys each page presenter; null presenters are skipped.
        for (i in 0 until count) {
            getItemPresenter(i)?.performDestroy()
        }
    }

    /**
     * Only the smart and album tabs yield a path; the manual tab, a null presenter or any other
     * type yields an empty string.
     */
    fun getPathAt(pos: Int): String {
        var path = ""
        val presenter = getItemPresenter(pos)
        if (presenter != null) {
            when (presenter){
                is CoverSmartPresenter -> {
                    path = presenter.path
                }
                is CoverSelectAlbumPresenter ->{
                    path = presenter.path
                }
                else -> {

                }
            }
        }
        return path
    }

    /**
     * Picks the presenter by comparing the page title with each tab's localized string, so those
     * titles must stay distinct. The smart tab also needs the contract presenter to be a
     * SmartCoverCallback, or the cast throws.
     */
    override fun createItem(context: Context, pos: Int): BasePresenter2? {
        val title = dataList[pos]
        return if (title == ResUtils.getString(R.string.cover_select_manual)) {
            CoverSelectThumbPresenter(context, presenter)
        } else if (title == ResUtils.getString(R.string.cover_select_album)) {
            CoverSelectAlbumPresenter(context, presenter)
        } else if (title == ResUtils.getString(R.string.cover_select_smart)) {
            CoverSmartPresenter(context, (presenter as SmartCoverCallback))
        } else {
            null
        }
    }

    fun convertTitle(titleObj: String): String {
        return titleObj
    }

    fun setAlbumPath(path: String) {
        // Forwards the path to the album page; nothing happens if that page holds no
        // CoverSelectAlbumPresenter.
        val p = getItemPresenter(tabResIds.indexOf(R.string.cover_select_album))
        when (p) {
            is CoverSelectAlbumPresenter -> {
                p.loadPath(path)
            }
        }
    }
}
