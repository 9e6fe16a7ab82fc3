/*
 * Searches stickers by keyword in a separate panel and pages the results into the adapter. search
 * stores the keyword, resets the material list, clears the adapter and requests the first page;
 * onRefresh then loads further pages with the same stored keyword. Results go to onDataLoaded,
 * which adds one trailing typed item and tracks the search, and failures go to onError. Query,
 * open and close events are forwarded to the callback, and a closing keyboard is reported as a
 * search close. It is built with no favorite data center.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class GoodStickerSearchController(
    context: Context,
    mBaseEnv: EditorModelHolder,
    private val mCallback: StickerContracts.StickerCallback
) : GoodStickerPresenter(context, mBaseEnv, null), StickerContracts.GoodStickerSearchCallback {
    /**
     * Shared by search and onRefresh. It stays null until the first non-blank search, so paging
     * before a search loads with a null keyword.
     */
    private var keyword: String? = null

    private val searchView: GoodStickerSearchView = GoodStickerSearchView(context, this)

    override fun needsKeyboardWatch(): Boolean {
        return true
    }

    override fun onSearchStart() {
        mCallback.onSearchStart()
    }

    override fun onSearchClose() {
        mCallback.onSearchClose()
    }

    override fun onRefresh() {
        if (!materialList.isHasMore()) {
            return
        }
        materialList.loadMaterials(keyword)
        adapter.showLoadMore()
    }

    override fun onItemClick(bean: StickerMaterial2) {
        loadStickerImage(bean)
    }

    override fun onDataLoaded(dataList: List<StickerMaterial2>) {
        searchView.mContentView.hideLoadingView()
        adapter.hideLoadMore()

        // On a search with no results, the empty text is replaced by the no-result tip, which
        // differs from the prompt set in onCreate.
        if (adapter.itemCount <= 0 && dataList.isEmpty()) {
            searchView.mContentView.setEmptyText(ResourceUtil.getString(R.string.good_sticker_search_empty_tip))
            searchView.mContentView.showEmptyView()
            return
        }

        // Only a trailing entry of type 10000 is added here, with no leading one. For example, 3
        // results become 4 adapter items, which is why hasSearchResults tests for more than one
        // item.
        val dataList2: MutableList<StickerMaterial2> = ArrayList()

        dataList2.addAll(dataList)

        // trailing placeholder item
        val sticker2 = StickerMaterial2()
        sticker2.mType = 10000
        dataList2.add(sticker2)

        adapter.replaceData(dataList2)

        EditTracker.trackStickerSearchResult(keyword, dataList.size)
    }

    override fun onItemLongClick(bean: StickerMaterial2) {

    }

    override fun getView(): View {
        return searchView
    }

    fun setSearchActive(active: Boolean) {
        searchView.setExpanded(active)
    }

    override fun applyGoodSticker(data: StickerMaterial2) {
        // With an operator manager the sticker is added directly with the default duration.
        // Otherwise the sticker is only passed to the callback's onStickerSelected.
        val manager: Any? = operatorManager
        if (manager != null) {
            addStickerWithDefaultDuration(data)
        } else {
            mCallback.onStickerSelected(data)
        }
    }

    override fun onError(msg: String?) {
        searchView.mContentView.hideLoadingView()
        adapter.hideLoadMore()

        // A failed page keeps existing results visible, and the empty view appears only when at
        // most the trailing entry is present.
        if (!hasSearchResults()) {
            searchView.mContentView.showEmptyView()
        }
        ToastUtil.toastShow(mContext, R.string.data_load_fail)
    }

    override fun onCreate() {
        super.onCreate()
        searchView.setAdapter(adapter)
        // Before any search, the empty view shows a search prompt rather than a no-result message.
        searchView.mContentView
            .setEmptyText(ResourceUtil.getString(R.string.good_sticker_search_tip))
        searchView.mContentView.showEmptyView()
        adapter.setLoader(this)
    }

    override fun onKeyboardStateChanged(isOpening: Boolean, heightDiff: Int) {
        super.onKeyboardStateChanged(isOpening, heightDiff)
        // Only a closing keyboard is forwarded, and super runs first so the base handling still
        // sees every change.
        if (!isOpening) {
            mCallback.onSearchClose()
        }
    }

    override fun onQueryChanged(word: String) {
        mCallback.onQueryChanged(word)
    }

    fun search(word: String) {
        // A blank query such as "   " is ignored entirely, so the previous keyword and results
        // stay as they were.
        if (word.isBlank()) {
            return
        }
        keyword = word
        // Reset and clearing happen before the request, so pages from the previous keyword are not
        // mixed with the new results.
        materialList.reset()
        adapter.replaceData(emptyList())
        requestSearch(word)

        EditTracker.trackStickerSearch(word)
    }

    private fun requestSearch(keyword: String?) {
        // Hides the empty view while the request is in flight; onDataLoaded or onError decides
        // whether it returns.
        searchView.mContentView.showLoadingView()
        searchView.mContentView.hideEmptyView()
        materialList.loadMaterials(keyword)
    }

    fun hasSearchResults(): Boolean {
        // An adapter holding only the trailing entry counts as having no results. For example, 1
        // item gives false and 2 items give true.
        return adapter.itemCount > 1
    }
}
