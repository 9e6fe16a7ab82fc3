/*
 * Runs a keyword search over good stickers and shows the results in a GoodStickerSearchView.
 * search() resets the loader and clears the adapter, then startSearch shows loading and asks
 * stickerListLoader for the first page. Results come back through onDataLoaded, failures through
 * showError, and both take down the loading state. Search start, end and keyword events are
 * forwarded to the StickerListener callback, and hiding the keyboard also ends the search.
 * onCreate attaches the adapter and the select listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class GoodStickerSearchPresenter(context: Context, trackOperatorManager: TrackOperatorManager?, private val mCallback: StickerCallbacks.StickerListener) : AbsGoodStickerPresenter(context, trackOperatorManager, null), StickerCallbacks.GoodStickerSearchListener {
    private val searchView: GoodStickerSearchView = GoodStickerSearchView(context, this)
    /**
     * Last non-blank keyword given to search(). onCollectChanged reuses it to load more pages, and
     * it is reported with the result count. It is null until the first search.
     */
    private var searchWord: String? = null
    /**
     * Shows the loading view and hides any empty view before requesting the page. onDataLoaded or
     * showError hides the loading view again.
     */
    private fun startSearch(word: String?) {
        searchView.mContentView.showLoadingView()
        searchView.mContentView.hideEmptyView()
        stickerListLoader.loadPage(word)
    }

    override fun needsKeyboardWatch(): Boolean {
        return true
    }

    override fun onSearchStart() {
        mCallback.onSearchStart()
    }

    override fun onSearchEnd() {
        mCallback.onSearchEnd()
    }

    /**
     * Loads another page for the current keyword only while the loader says more exist, showing
     * the load-more footer meanwhile.
     */
    override fun onCollectChanged() {
        if (!stickerListLoader.hasMore) {
            return
        }
        stickerListLoader.loadPage(searchWord)
        goodStickerAdapter.showLoadMore()
    }

    override fun onItemClick(data: StickerData) {
        handleSticker(data)
    }

    fun handleSticker(bean: StickerData) {
        cacheStickerImage(bean)
    }

    override fun onDataLoaded(dataList: List<StickerData>) {
        searchView.mContentView.hideLoadingView()
        goodStickerAdapter.hideLoadMore()
        // The empty view appears only when both the adapter and this page are empty. An empty page
        // arriving when the adapter already has items falls through, and the adapter is replaced
        // with just the marker item.
        if (goodStickerAdapter.itemCount <= 0
                && dataList.isEmpty()) {
            searchView.mContentView.setEmptyText(ResourceUtils.getString(R.string.good_sticker_search_empty_tip))
            searchView.mContentView.showEmptyView()
            return
        }
        // dataList is a read-only List, so the results are copied into a mutable list before the
        // marker is appended.
        val list = ArrayList<StickerData>()
        list.addAll(dataList)
        // marker item appended after the results
        val data = StickerData()
        data.mType = 10000
        list.add(data)
        goodStickerAdapter.replaceData(list)
        // Reports this page's own count, without the marker.
        EditTracker.reportStickerSearchResult(searchWord, dataList.size)
    }

    fun onStickerClicked(bean: StickerData) {}
    override fun onItemLongClick(data: StickerData) {
        onStickerClicked(data)
    }

    override fun getView(): View {
        return searchView
    }

    /**
     * Greater than one rather than zero because onDataLoaded appends the marker item to every list
     * it sets. A list holding only the marker counts as no results.
     */
    fun hasSearchResults(): Boolean {
        return goodStickerAdapter.itemCount > 1
    }

    fun setSearchVisible(visible: Boolean) {
        searchView.setExpanded(visible)
    }

    /**
     * Applies the sticker to the track when a TrackOperatorManager was given; otherwise hands it
     * to the callback.
     */
    override fun onStickerSelected(data: StickerData) {
        if (trackOperatorManager != null) {
            applyStickerToTrack(data)
        } else {
            mCallback.onStickerSelect(data)
        }
    }

    /**
     * Existing results stay on screen; the empty view is shown only when there are none. A toast
     * is shown in either case.
     */
    public override fun showError(message: String?) {
        searchView.mContentView.hideLoadingView()
        goodStickerAdapter.hideLoadMore()
        if (!hasSearchResults()) {
            searchView.mContentView.showEmptyView()
        }
        ToastUtil.toastShow(mContext, R.string.data_load_fail)
    }

    override fun onCreate() {
        super.onCreate()
        searchView.setAdapter(goodStickerAdapter)
        searchView.mContentView.setEmptyText(ResourceUtils.getString(R.string.good_sticker_search_tip))
        searchView.mContentView.showEmptyView()
        goodStickerAdapter.setSelectListener(this)
    }

    override fun onKeyboardStateChanged(show: Boolean, height: Int) {
        super.onKeyboardStateChanged(show, height)
        // Hiding the keyboard ends search mode just as onSearchEnd does; showing it forwards
        // nothing.
        if (!show) {
            mCallback.onSearchEnd()
        }
    }

    override fun onSearchKeyword(word: String) {
        mCallback.onSearchKeyword(word)
    }

    fun search(word: String) {
        // Blank or whitespace-only keywords are ignored, and the previous results stay.
        if (word.isBlank()) {
            return
        }
        searchWord = word
        // Reset and clear happen before startSearch, so the new keyword starts from fresh loader
        // state and an empty list.
        stickerListLoader.reset()
        goodStickerAdapter.replaceData(emptyList())
        startSearch(word)
        EditTracker.reportStickerSearch(word)
    }
}
