/*
 * Loads material categories for a feed through MaterialCenter, with subclasses supplying the
 * CategoryListParams for a live or a cached read. request starts a live load that ends in
 * CategoryFetchCallback, which drops any held data, asks the server for suggested main categories,
 * moves the first matching category to a configured index and then passes the list to the
 * listener. requestCache reads the cache through CategoryCacheCallback, but only while nothing is
 * held. The mIsLoading and mIsRequestingCache flags mark the two loads in progress, and mIsDestroy
 * stops delivery once setDestroyed(true) has also cancelled the category request.
 */
package com.taobao.tixel.magicwand.common.network

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.CategoryListParams
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.thread.ThreadUtils

abstract class BaseCategoryFeed(feedModelListener: FeedModelListener<Any>?) : FeedModel<Any>(feedModelListener) {

    /**
     * Live and cache loads share this instance, and setDestroyed cancels through it.
     */
    private val mMaterialCenter = MaterialCenter()

    override fun request() {
        // Set before the request starts, and CategoryFetchCallback clears it on both failure and
        // success.
        mIsLoading = true
        postLoading()
        //get request
        mMaterialCenter.getCategoryList(createCategoryListParams(false), CategoryFetchCallback(this))
    }

    override fun refresh() {
        // A refresh is just a live request, and held data is replaced only when the success
        // callback calls reset.
        request()
    }

    /**
     * Callers pass false for a live read and true for a cached one.
     */
    protected abstract fun createCategoryListParams(isReadCache: Boolean): CategoryListParams

    override fun requestCache() {
        // The cache is read only while mDataList is empty and no cache read is already running.
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true
            postLoading()
            mMaterialCenter.getCategoryList(createCacheCategoryListParams(), CategoryCacheCallback(this))
        }
    }

    override fun getTotalCount(): Int = mDataList.size

    private fun createCacheCategoryListParams() = createCategoryListParams(true)

    override fun setDestroyed(isDestroyed: Boolean) {
        super.setDestroyed(isDestroyed)
        if (isDestroyed) {
            mMaterialCenter.cancelCategoryList()
        }
    }

    override fun getItem(position: Int): Any? {
        return getCategoryAt(position)
    }

    open fun getCategoryAt(position: Int): MaterialCategoryBean {
        // Throws if position is out of range, or if the item is null or not a
        // MaterialCategoryBean.
        return mDataList[position]!! as MaterialCategoryBean
    }

    /** Tells the listener that the category request failed. */
    private fun reportError(message: String) {
        postError(message)
    }

    /**
     * Whether fresh categories must replace what is held: true once anything, such as the cached
     * list, has been loaded.
     */
    private fun checkCategoryList(data: List<MaterialCategoryBean>): Boolean {
        return mDataList.isNotEmpty()
    }

    /** Hands the categories to the listener on the main thread as the loaded data. */
    private fun applyCategoryList(categories: List<MaterialCategoryBean>) {
        // The destroyed check runs inside the posted block, so a feed destroyed after posting does
        // not receive the list.
        ThreadUtils.runOnThread(2) {
            if (!mIsDestroy) {
                handleRemoteData(categories)
            }
        }
    }

    /**
     * 重新排序分类列表，将推荐分类放在所设定的位置
     * @param categoryData 所有的分类数据
     */
    private fun prioritizeSuggestedCategory(
        categoryData: MutableList<MaterialCategoryBean>,
        mainCategorySugIds: List<String>
    ) {
        // A negative or too-large index from config turns reordering off.
        val sugIndex = QinpaiConfig.getTemplateMainCategorySugIndex()
        if (sugIndex < categoryData.size && sugIndex >= 0) {
            // The match is the first category whose extend JSON has a mainCategories array
            // containing any suggested id.
            val mainCategoryIndex = categoryData.indexOfFirst { bean ->
                try {
                    val extJson = JSON.parseObject(bean.extend)
                    val mainCategories = extJson?.getJSONArray("mainCategories")
                    mainCategories?.any { category ->
                        mainCategorySugIds.contains(category)
                    } ?: false
                } catch (e: Throwable) {
                    // A category whose extend cannot be parsed counts as no match instead of
                    // failing the load.
                    false
                }
            }
            // With sugIndex 1 and the first match at index 3 in [A, B, C, D], D moves to give [A,
            // D, B, C]. A match at or before the index, or none at all (-1), leaves the order as
            // it is.
            if (mainCategoryIndex > sugIndex) {
                val category = categoryData.removeAt(mainCategoryIndex)
                // The moved category's id goes into the global session params, but only when a
                // move actually happens.
                QPSession.putGlobalParam("category_suggest_id", "${category.categoryId}")
                categoryData.add(sugIndex, category)
            }
        }
    }

    /**
     * 获取一级分类推荐
     */
    @SuppressLint("CheckResult")
    private fun fetchMainCategories(callback: (Boolean, List<String>?) -> Unit) {
        //未登录则不进行获取
        if (!Login.checkSessionValid()) {
            // In both early exits the flag is set to "0" and the callback runs right away with no
            // ids.
            QPSession.putGlobalParam("category_suggest_enable", "0")
            callback(false, null)
            return
        }
        if (!QinpaiConfig.isTemplateCategorySuggestEnabled()) {
            QPSession.putGlobalParam("category_suggest_enable", "0")
            callback(false, null)
            return
        }
        // From here on, the callback runs only when the network call completes, and the flag stays
        // "1" even if that call later fails.
        QPSession.putGlobalParam("category_suggest_enable", "1")
        MtopRequest2(DefaultResponse::class.java)
            .api("mtop.alibaba.tspeditor.app.personal.mainCategory.get", "1.0")
            .needLogin()
            .retry()
            .toSingle()
            .map(CategoryStringMapper)
            .subscribe(CategoryIdsParser(callback), ErrorCallbackConsumer<Any>(callback))
    }

    class CategoryFetchCallback internal constructor(private val feed: BaseCategoryFeed) : ICategoryListListener {
        override fun onFail(errorCode: String, errorInfo: String) {
            // Failure reports the error message and ends the loading state, leaving held data
            // untouched.
            feed.reportError(errorInfo)
            feed.mIsLoading = false
        }

        override fun onSuccess(data: List<MaterialCategoryBean>) {
            // Anything already held, such as cached categories, is dropped before the fresh list
            // arrives.
            if (feed.checkCategoryList(data)) {
                feed.reset()
            }
            //主域分类优先级处理
            if (!feed.mIsDestroy) {
                // The success flag is ignored, and any non-null id list is used, including the
                // partial one CategoryIdsParser sends after a parse error.
                feed.fetchMainCategories { _, mainCategoryIds ->
                    val categories = data.toMutableList()
                    if (mainCategoryIds != null) {
                        feed.prioritizeSuggestedCategory(categories, mainCategoryIds)
                    }
                    feed.applyCategoryList(categories)
                }
            }
            // Cleared as soon as the suggestion lookup starts, not when the categories reach the
            // listener.
            feed.mIsLoading = false

        }
    }

    class CategoryCacheCallback internal constructor(private val feed: BaseCategoryFeed) : ICategoryListListener {
        override fun onFail(errorCode: String, errorInfo: String) {
            feed.mIsRequestingCache = false
            // A failed cache read is passed on as an empty list, so handleCacheLoaded runs in both
            // cases.
            feed.handleCacheLoaded(emptyList())
        }

        override fun onSuccess(data: List<MaterialCategoryBean>) {
            feed.mIsRequestingCache = false
            feed.handleCacheLoaded(data)
        }
    }

}
