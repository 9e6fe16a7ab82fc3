/*
 * Loads material category lists through MaterialCenter into the feed loader's data list, in a
 * cached pass and a network pass. request() fetches the categories, then fetches the user's main
 * category ids from a separate API. When ids come back, it moves the first matching category to a
 * configured slot before appending the list. A sequence counter, checked in both callbacks, drops
 * results from requests that a later request() has replaced. Subclasses supply the request
 * parameters through createParams.
 */
package com.taobao.tixel.pibusiness.common.network

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.CategoryListParams
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pifoundation.arch.QPSession

/**
 * 获取东西分类列表
 */
abstract class MaterialCategoryRequestModel(listener: FeedLoaderListener<MaterialCategoryBean>) : BaseFeedLoader<MaterialCategoryBean>(listener) {
    /**
     * Shared by the network and cache loads; setDestroyed(true) cancels its pending category list
     * call.
     */
    private val mMaterialCenter = MaterialCenter()
    /**
     * Incremented by each request(); callbacks compare their captured value with it to tell
     * whether they are still the newest.
     */
    private var mRequestSeq = 0

    /**
     * 获取主营类目
     */
    @SuppressLint("CheckResult")
    private fun fetchMainCategories(callback: (success: Boolean, ids: List<String>?) -> Unit) {
        // Each early exit records category_suggest_enable as 0 and reports failure with null ids,
        // so the caller skips reordering; only the path that reaches the network call records 1.
        if (!Login.checkSessionValid()) {
            QPSession.putGlobalParam("category_suggest_enable", "0")
            callback(false, null)
            return
        }

        if (!RemoteConfig2.isTemplateCategorySuggestEnabled()) {
            QPSession.putGlobalParam("category_suggest_enable", "0")
            callback(false, null)
            return
        }

        QPSession.putGlobalParam("category_suggest_enable", "1")
        RequestBuilder<Any, String>(DefaultResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.personal.mainCategory.get", "1.0")
            .disableEcode()
            .disableSession()
            .toSingle()
            .map(CategoryResponseMapper)
            .subscribe({ data ->
                val mainCategoriesIdList = ArrayList<String>()
                // A parse error gives success=false; a missing result array still counts as
                // success with an empty list, which the caller treats like no suggestion.
                val success = try {
                    val resultJO = JSON.parseObject(data)
                    val resultArray = resultJO.getJSONArray("result")
                    if (resultArray != null) {
                        for (i in 0 until resultArray.size) {
                            mainCategoriesIdList.add(resultArray.getJSONObject(i).getString("categoryId"))
                        }
                    }
                    true
                } catch (_: Throwable) {
                    false
                }
                callback(success, mainCategoriesIdList)
            }, ResultCallbackConsumer<Any>(callback))
    }

    /**
     * 重排模版列表
     */
    private fun reorderCategories(data: MutableList<MaterialCategoryBean>, mainCategoryIds: List<String>) {
        // The target slot must lie inside the list; an out-of-range index from config leaves the
        // order unchanged.
        val sugIndex = RemoteConfig2.getTemplateMainCategorySugIndex()
        if (sugIndex >= data.size || sugIndex < 0) return
        var firstSugIndex = -1
        // Finds the first category, in list order, whose extend JSON has a mainCategories entry
        // contained in mainCategoryIds; a null or unparsable extend counts as no hit.
        for ((index, category) in data.withIndex()) {
            val hit = try {
                val extInfo = JSON.parseObject(category.getExtend())
                if (extInfo == null) false else {
                    var hitIdx = -1
                    extInfo.getJSONArray("mainCategories")?.forEachIndexed() { idx,
                                                                           v ->
                        if (mainCategoryIds.contains(v)) {
                            hitIdx = idx
                            // This only moves on to the next element, so hitIdx ends as the last
                            // matching index; only whether it is non-negative is used.
                            return@forEachIndexed
                        }
                    }
                    hitIdx >= 0
                }
            } catch (_: Throwable) {
                false
            }
            if (hit) {
                firstSugIndex = index
                break
            }
        }

        // Only a hit behind the slot moves forward. Example: sugIndex 2 and first hit at 4 in a
        // list of 5: the item leaves index 4 and is inserted at 2, and the items at old 2 and 3
        // shift to 3 and 4. A hit at 0 to 2 leaves the list as is.
        if (firstSugIndex > sugIndex) {
            val sugCategory = data.removeAt(firstSugIndex)
            QPSession.putGlobalParam("category_suggest_id", "${sugCategory.getCategoryId()}")
            data.add(sugIndex, sugCategory)
        }
    }

    protected abstract fun createParams(isCache: Boolean): CategoryListParams

    private fun createCacheParams(): CategoryListParams {
        return createParams(true)
    }

    override fun refresh() {
        request()
    }

    override fun getTotalCount(): Int {
        return mDataList.size
    }

    override fun setDestroyed(destroyed: Boolean) {
        super.setDestroyed(destroyed)
        if (destroyed) {
            mMaterialCenter.cancelCategoryList()
        }
    }

    override fun getItem(i: Int): MaterialCategoryBean {
        return getCategory(i)
    }

    fun getCategory(i: Int): MaterialCategoryBean {
        return mDataList[i]
    }

    override fun request() {
        // Example: two quick calls take seq 1 and 2; when the first response arrives, mRequestSeq
        // is already 2, so it is dropped.
        val requestSeq = ++mRequestSeq
        mIsLoading = true
        postFinishCallback()
        mMaterialCenter.getCategoryList(createParams(false), object : ICategoryListListener {
            override fun onSuccess(list: List<MaterialCategoryBean>) {
                // A response to a request that a newer one has replaced is ignored.
                if (requestSeq != mRequestSeq) {
                    return
                }
                // Old data is cleared only when hasData accepts the new list, and before the main
                // category lookup starts.
                if (hasData(list)) {
                    reset()
                }

                if (!mIsDestroy) {
                    // Appending waits for the main category lookup, and after destruction it never
                    // happens. The sequence is checked again because a newer request may have
                    // started while the lookup ran.
                    fetchMainCategories { isSuccess, mainCategories ->
                        if (requestSeq != mRequestSeq) {
                            return@fetchMainCategories
                        }
                        if (isSuccess && !mainCategories.isNullOrEmpty()) {
                            reorderCategories(list as MutableList<MaterialCategoryBean>, mainCategories)
                        }
                        appendData(list)
                    }
                }
                mIsLoading = false
            }

            override fun onFail(errorCode: String, errorInfo: String) {
                postError(errorInfo)
                mIsLoading = false
            }
        })
    }

    /**
     * 功能：请求缓存数据
     */
    override fun requestCache() {
        // Prevents overlapping cache loads, and skips the cache once any data is present, so
        // cached items never replace loaded ones.
        if (mIsRequestingCache) {
            return
        }
        if (mDataList.isEmpty()) {
            mIsRequestingCache = true
            postFinishCallback()
            mMaterialCenter.getCategoryList(createCacheParams(), object : ICategoryListListener {
                override fun onSuccess(list: List<MaterialCategoryBean>) {
                    mIsRequestingCache = false
                    handleCacheLoaded(list)
                }

                override fun onFail(errorCode: String, errorInfo: String) {
                    mIsRequestingCache = false
                    // A failed cache read is passed on as an empty list, so the cache-loaded
                    // handling still runs.
                    handleCacheLoaded(emptyList())
                }
            })
        }
    }
}
