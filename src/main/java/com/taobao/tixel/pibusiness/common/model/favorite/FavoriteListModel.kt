/*
 * Pages the user's favorite materials into a feed loader. Reading items near the end of the loaded
 * list triggers request, which asks the data center for the page after mToken and keeps the
 * returned Disposable. Each response stores the next token and converts the results through the
 * subclass's convertMaterials before appending them. mIsLoading, shared with the base loader,
 * blocks new fetches while one is pending, and refresh disposes of the pending fetch and restarts
 * from a null token.
 */
package com.taobao.tixel.pibusiness.common.model.favorite

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.taobao.login4android.Login
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader
import com.taobao.tixel.pibusiness.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pimarvel.model.base.BaseData
import io.reactivex.disposables.Disposable

abstract class FavoriteListModel<T: BaseData>(private val context: Context,
                                              private val dataCenter: IMaterialFavoriteDataCenter
) : BaseFeedLoader<Any>() {

    private val pageSize = 10

    private val dataList: ArrayList<T> = ArrayList()
    protected fun getDataList2() = dataList

    protected fun getDataCenter() = dataCenter

    private var hasMore = true
    private var maxLoadedIndex = 0
    private var mToken: String? = null
    private var pendingRequest: Disposable? = null

    /**
     * This is one more than the item count, and the extra position lies past the end of getItems,
     * so getItemAt returns null for it.
     */
    override fun getTotalCount(): Int {
        return getItems().size + 1
    }

    abstract fun getItems(): List<T>
    abstract fun getPreloadCount(): Int

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun getItem(position: Int): Any? {
        return getItemAt(position)
    }

    /**
     * Records the furthest position read and prefetches once fewer than getPreloadCount items
     * remain beyond it. For example, with 20 items and a preload count of 5, reading position 16
     * leaves 4 and starts a request, while position 14 leaves 6 and does not.
     */
    open fun getItemAt(position: Int): T? {
        maxLoadedIndex = maxOf(maxLoadedIndex, position)
        if ((getItems().size - maxLoadedIndex) < getPreloadCount() && !mIsLoading) {
            Log.d(buildTag(), "try request next page position = $position")
            request()
        }
        return if (position < getItems().size) getItems()[position] else null
    }

    /**
     * The loading flag is set before the fetch, so any second call, including one from getItemAt,
     * returns early until the callback clears it.
     */
    override fun request() {
        if (!hasMore) return
        if (mIsLoading) return
        mIsLoading = true
        postFinishCallback()
        fetchFromCenter()
    }

    private fun fetchFromCenter() {
        // Without a valid login session nothing is fetched, and the flag is cleared so a later
        // call can try again.
        if (!Login.checkSessionValid()) {
            mIsLoading = false
            return
        }
        pendingRequest = dataCenter.fetchFavoriteList(mToken, FirstPageCallback())
    }

    private fun appendConverted(list: List<MaterialDetail>) {
        val appendData: List<T> = convertMaterials(list)
        appendData(appendData)
    }

    abstract fun convertMaterials(list: List<MaterialDetail>): List<T>

    fun removeFavorite(id: String, materialDetail: MaterialDetail) {
        dataCenter.removeFavorite(id, materialDetail)
    }

    fun addListener(listener: IMaterialFavoriteDataCenter.MaterialFavoriteListener) {
        dataCenter.addListener(listener)
    }

    fun getMaterials(): List<MaterialDetail> = dataCenter.getMaterials()

    fun removeListener(listener: IMaterialFavoriteDataCenter.MaterialFavoriteListener) {
        dataCenter.removeListener(listener)
    }

    override fun refresh() {
        if (mIsLoading) {
            pendingRequest?.dispose()
            pendingRequest = null
            mIsLoading = false
        }
        // Clearing the token makes the next request fetch the first page.
        hasMore = true
        mToken = null
        mDataList.clear()
        request()
    }

    override fun requestCache() {
        handleCacheLoaded(null)
    }

    override fun reset() {
        super.reset()
        maxLoadedIndex = 0
        hasMore = true
    }

    inner class FirstPageCallback : DataCallback2<GetFavoriteMaterialListResponseData> {

        // Called when a page of favorites has been returned.
        fun handleResponse(data: GetFavoriteMaterialListResponseData) {
            super.onData(data)
            mIsLoading = false
            // An empty or null next token means there is no further page, so request stops
            // fetching after this append.
            mToken = data.page.nextPageToken
            if (TextUtils.isEmpty(mToken)) {
                setHasMore(false)
            }
            appendConverted(data.result)
        }

        override fun onData(data: GetFavoriteMaterialListResponseData?) {
            handleResponse(data!!)
        }

        override fun onError(s: String?) {
            super.onError(s)
            if (!mIsDestroy) {
                Log.d(buildTag(),"getFavoriteList: failed!!, error msg: $s")
                postError(s)
            }
        }
    }
}
