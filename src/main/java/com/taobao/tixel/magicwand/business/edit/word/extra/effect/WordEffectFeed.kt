/*
 * Base paged feed of word effects backed by a favorite data center. getItem records the furthest
 * position read and calls request when fewer than pageSize items remain beyond it. request fetches
 * the next page with the stored token through a FavoriteListCallback, which later clears the
 * loading flag, updates the token and has-more state, and passes results back through addData.
 * refresh clears the loading state and restarts from the first page. Subclasses supply the page
 * size, the item list and the conversion from MaterialDetail.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import android.util.Log
import com.taobao.login4android.Login
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import io.reactivex.disposables.Disposable

abstract class WordEffectFeed<T : BaseData>(private val context: Context,
                                            private val mFavoriteDataCenter: IMaterialFavoriteDataCenter) :
        FeedModel<T>() {

    private var mMaxPosition = 0
    private var mDisposable : Disposable? = null
    private val mItems: ArrayList<T> = ArrayList()
    protected val itemList: ArrayList<T>
        get() = mItems

    /**
     * The total is one more than the item count; for example, 5 items give a total of 6.
     */
    override fun getTotalCount(): Int = items.size + 1

    private var mHasMore: Boolean = false//服务端是否还有更多数据
    internal var mToken: String? = null
    private val mDefaultPageSize = 10
    abstract val pageSize: Int

    abstract val items : List<T>

    abstract fun convertToItems(list: List<MaterialDetail>): List<T>

    init {
        mHasMore = true
    }

    fun updateFavorite(id:String, materialDetail: MaterialDetail) {
        mFavoriteDataCenter.removeFavorite(id, materialDetail)
    }

    fun addFavoriteListener(listener : IMaterialFavoriteDataCenter.MaterialListener) {
        mFavoriteDataCenter.addListener(listener)
    }

    fun setHasMore(hasMore: Boolean) {
        mHasMore = hasMore
    }

    override fun getItem(position: Int): T? {
        // With 12 items, a page size of 10 and a furthest position of 3, 12 - 3 = 9 < 10, so a
        // request starts unless one is loading. request itself also returns when there is no more
        // data.
        mMaxPosition = Math.max(mMaxPosition, position)
        if (items.size - mMaxPosition < pageSize && !mIsLoading) {
            Log.d(tagOf(this), "try request next page position = $position")
            request()
        }
        // Positions past the end return null rather than throwing.
        return if (position < items.size) {
            items!![position]
        } else null
    }

    override fun refresh() {
        // Disposes the in-flight fetch and clears the loading flag, so the request below is not
        // skipped by its mIsLoading guard.
        if (mIsLoading) {
            if (mDisposable != null) {
                mDisposable!!.dispose()
                mDisposable = null
            }
            mIsLoading = false
        }
        mHasMore = true
        mToken = null
        mDataList.clear()
        request()
    }

    override fun request() {
        if (!mHasMore || mIsLoading) {
            return
        }
        mIsLoading = true
        postLoading()
        requestFavorites()
    }

    override fun requestCache() {
        // 不需要缓存直接返回
        handleCacheLoaded(null)
    }

    override fun reset() {
        super.reset()
        mMaxPosition = 0
        mHasMore = true
    }

    val favoriteList : List<MaterialDetail>
        get() = mFavoriteDataCenter.getFavorites()

    protected val dataCenter: IMaterialFavoriteDataCenter
        get() = mFavoriteDataCenter

    fun removeFavoriteListener(listener: IMaterialFavoriteDataCenter.MaterialListener) {
        mFavoriteDataCenter.removeListener(listener)
    }

    private fun requestFavorites() {
        // Without a valid login session, loading ends at once with a null error and no fetch is
        // made.
        if (!Login.checkSessionValid()) {
            mIsLoading = false
            postError(null)
            return
        }
        mDisposable = mFavoriteDataCenter.fetchFavorites(mToken,
            FavoriteListCallback(this
            )
        )
    }

    internal fun addData(list: List<MaterialDetail>) {
        val data = convertToItems(list)
        handleRemoteData(data)
    }

    // 供回调访问父类的非公开成员
    internal fun setLoading(loading: Boolean) {
        mIsLoading = loading
    }

    internal fun isDestroyed(): Boolean {
        return mIsDestroy
    }

    internal fun notifyError(msg: String?) {
        postError(msg)
    }
}
