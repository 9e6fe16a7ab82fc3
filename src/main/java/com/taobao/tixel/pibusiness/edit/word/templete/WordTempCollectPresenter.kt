/*
 * Shows the user's collected word templates in a four-column grid and keeps that grid in step with
 * favorite changes. On entering scope it asks WordTempFavoriteDataSource for the favorites.
 * onDataLoaded then fills mList with them plus a type 3 footer, or switches to the empty view. The
 * favorite-added and favorite-removed callbacks edit mList in place and swap between the content
 * and empty views, and updateItem is the path by which tapping an item cancels its collection.
 * Listeners are registered in onCreate and removed in onDestroy.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.material.BaseMaterialPanel
import com.taobao.tixel.pibusiness.material.MaterialGridView
import com.taobao.tixel.pibusiness.material.MaterialTypeCallback
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pimarvel.model.word.WordMaterialData

class WordTempCollectPresenter(
    context: Context,
    categoryBean: MaterialCategoryBean,
    private val mFavoriteDataCenter: IMaterialFavoriteDataCenter,
    v: MaterialTypeCallback<WordMaterialData>
) : BaseMaterialPanel<WordMaterialData>(context, categoryBean, v) ,
    FeedLoaderListener<Any>,
    IMaterialFavoriteDataCenter.MaterialFavoriteListener{

    /**
     * Built from the same context and favorite data center this presenter receives. All loading
     * and removal in this class goes through it, not through mFavoriteDataCenter directly.
     */
    private val mFavoriteRequester: WordTempFavoriteDataSource = WordTempFavoriteDataSource(
        context,
        mFavoriteDataCenter)

    override fun bindItem(data: WordMaterialData) {
        super.bindItem(data)
        val detail = data.mMaterialDetail
        if (detail != null) {
            // Exposure is reported with the fixed value -2 where WordTempPresenter passes a
            // category id. Items whose mMaterialDetail is null are not reported.
            EditTracker.exposeTextTemplateElement(-2, detail.tid)
        }
    }

    override fun onEnterScope() {
        // isNeedLoad is cleared only in onDataLoaded, so once data has arrived, re-entering the
        // scope sends no new request. After onError it stays set, and the next entry requests
        // again.
        if (isNeedLoad) {
            mFavoriteRequester.request()
        }
    }

    override fun getSpanCount(): Int {
        return 4
    }

    override fun getTitle(): String {
        return "marvel.json"
    }

    override fun onFinished() {}

    override fun updateItem(data: WordMaterialData) {
        if (data.mMaterialDetail != null) {
            // Only asks the requester to remove the favorite. mList is not edited here; entries
            // are dropped from it in onFavoriteRemoved.
            mFavoriteRequester.removeFavorite(data.mMaterialDetail.tid.toString(),data.mMaterialDetail)
            mAdapter.notifyDataSetChanged()
            ToastUtils.toastShowOnceById(mContext, R.string.cancel_collect_success)
            HapticHelper.performHapticFeedback(view)
            EditTracker.exposeTextTemplateCollection(false)
        }
    }


    override fun onCacheLoaded(list: List<Any>?) {

    }

    override fun onDataLoaded2(result: List<MaterialDetail>) {

    }

    override fun onDataLoaded(list: List<Any>?) {
        isNeedLoad = false
        // A null or empty list shows the empty view and leaves mList as it was.
        if (list.isNullOrEmpty()) {
            showEmptyState()
        } else{
            mList.clear()
            if (list != null) {
                // The cast is unchecked; every element is assumed to be WordMaterialData.
                mList.addAll(list as List<WordMaterialData>)
            }
            // footer item (type 3) closing the grid
            val footerData = WordMaterialData()
            footerData.mType = 3
            mList.add(footerData)
            mAdapter.notifyDataSetChanged()
        }

    }

    private fun showEmptyState() {
        // The panel's view is cast to MaterialGridView to reach its empty-view and content-view
        // toggles.
        val materialGridView: MaterialGridView<WordMaterialData> = view as MaterialGridView<WordMaterialData>

        materialGridView.showEmptyView()
        materialGridView.setEmptyText(ResourceUtil.getString(R.string.word_template_collect_empty))
        materialGridView.hideContentView()
    }

    override fun onFavoriteAdded(detail: MaterialDetail) {
        val item = WordMaterialData()
        item.mMaterialDetail = detail
        item.mIsCollect = true
        // New favorites go to the front. Example: with mList empty, the new item makes the size 1,
        // so a footer is appended, giving [new, footer]. With [a, footer], the result is [new, a,
        // footer] and no second footer is added.
        mList.add(0, item)
        if (mList.size == 1) {
            val footerData = WordMaterialData()
            footerData.mType = 3
            mList.add(footerData)
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
    }

    override fun getMaterialType(): Int {
        return 512
    }

    override fun onFavoriteRemoved(detail: MaterialDetail) {
        // Removes every entry with the same tid, so duplicates are dropped as well.
        mList.removeAll { it.mMaterialDetail?.tid == detail.tid }
        mAdapter.notifyDataSetChanged()
        // hasContent ignores the type 3 footer, so a list holding only the footer counts as empty.
        if (hasContent()) {
            showContentView()
        } else {
            showEmptyState()
        }
    }

    // true while at least one regular (type 0) item is left
    private fun hasContent(): Boolean {
        return mList.any { it: WordMaterialData ->
            it.mType == 0
        }
    }

    private fun showContentView() {
        val materialGridView: MaterialGridView<WordMaterialData> = view as MaterialGridView<WordMaterialData>
        materialGridView.hideEmptyView()
        materialGridView.showContentView()
    }

    override fun onError(error: String?) {
        ToastUtils.toastShowOnceById(mContext, R.string.data_load_fail)
    }

    override fun onCreate() {
        super.onCreate()
        // Both calls register this presenter with the requester; onDestroy undoes only the
        // addListener registration.
        mFavoriteRequester.setListener(this)
        mFavoriteRequester.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFavoriteRequester.removeListener(this)
    }

}
