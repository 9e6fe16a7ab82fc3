/*
 * Shows the word templates of one category in a four-column grid and lets each one be collected or
 * uncollected. onDataLoaded2 rebuilds mList from the loaded details and marks as current the one
 * whose tid matches the listener's categoryId3. It then asks the favorite data center which
 * details are collected and flags those. Taps reach updateItem, which toggles the favorite in the
 * data center. The favorite callbacks, received while registered between onCreate and onDestroy,
 * set the collect flag through the adapter by tid.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.material.BaseMaterialPanel
import com.taobao.tixel.pibusiness.material.MaterialTypeCallback
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pimarvel.model.word.WordMaterialData

class WordTempPresenter(
    context: Context,
    categoryBean: MaterialCategoryBean,
    private val mFavoriteDataCenter: IMaterialFavoriteDataCenter,
    v: MaterialTypeCallback<WordMaterialData>
) : BaseMaterialPanel<WordMaterialData>(context, categoryBean, v) ,IMaterialFavoriteDataCenter.MaterialFavoriteListener{

    /**
     * Used here only to register and unregister this presenter as a favorite listener. The
     * favorite changes themselves go to mFavoriteDataCenter.
     */
    private val mFavoriteRequester: WordTempFavoriteDataSource

    private val mCategoryBean:MaterialCategoryBean


    override fun onCreate() {
        super.onCreate()
        mFavoriteRequester.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFavoriteRequester.removeListener(this)
    }

    override fun bindItem(data: WordMaterialData) {
        super.bindItem(data)
        val detail = data.mMaterialDetail
        if (detail != null) {
            // Exposure is reported with this panel's category id.
            EditTracker.exposeTextTemplateElement(mCategoryBean.categoryId, detail.tid)
        }
    }

    override fun getSpanCount(): Int {
        return 4
    }

    override fun getTitle(): String {
        return "marvel.json"
    }

    override fun updateItem(bean: WordMaterialData) {
        super.updateItem(bean)
        // The branch follows the item's current flag: collected items are removed, others are
        // added. isCollected records the resulting state for tracking. bean.mIsCollect is not
        // changed here; it is updated by setCollectByTid in the favorite callbacks.
        var isCollected = false
        if (bean.mIsCollect) {
            mFavoriteDataCenter.removeFavorite(bean.mMaterialDetail.tid.toString(), bean.mMaterialDetail)
            ToastUtils.toastShowOnceById(mContext, R.string.cancel_collect_success)
        } else {
            mFavoriteDataCenter.addFavorite(bean.mMaterialDetail.tid.toString(), bean.mMaterialDetail)
            ToastUtils.toastShowOnceById(mContext, R.string.collect_success)
            isCollected = true
        }
        EditTracker.exposeTextTemplateCollection(isCollected)
        HapticHelper.performHapticFeedback(view)
    }

    private fun requestFavoriteData(list: List<MaterialDetail>) {
        // An empty page sends no favorites query.
        if (list.isEmpty()) {
            return
        }
        val tids = mutableListOf<String>()
        for (detail in list) {
            tids.add(detail.tid.toString())
        }
        // marks the loaded items that are already in the favorites
        mFavoriteDataCenter.queryFavorites(tids) { favoriteTids ->
            for (item in mList) {
                // Every item's flag is overwritten, not only set. Example: loaded tids 5, 7 and 9
                // with returned favorites [7] leave only the second item flagged.
                item.mIsCollect = favoriteTids.any { it.tid == item.mMaterialDetail.tid }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDataLoaded2(result: List<MaterialDetail>) {
        mList.clear()
        for (materialDetail in result) {
            val item = WordMaterialData()
            item.mMaterialDetail = materialDetail
            // listener is nullable. With no listener the right side is null, so no item is marked
            // current.
            item.mIsCurValue = materialDetail.tid == listener?.categoryId3
            mList.add(item)
        }
        mAdapter.notifyDataSetChanged()
        // The query runs after the first notifyDataSetChanged, and its callback refreshes the
        // adapter again once the flags are set.
        requestFavoriteData(result)
    }

    override fun onFavoriteAdded(detail: MaterialDetail) {
        // The flag is set by tid inside the adapter rather than by searching mList here.
        mAdapter.setCollectByTid(detail.tid, true)
    }

    override fun getMaterialType(): Int {
        return 512
    }

    override fun onFavoriteRemoved(detail: MaterialDetail) {
        mAdapter.setCollectByTid(detail.tid, false)
    }

    init {
        mCategoryBean =categoryBean
        mFavoriteRequester = WordTempFavoriteDataSource(context, mFavoriteDataCenter)
    }
}
