/*
 * Shows text-template materials in a four-column material panel, marks the template whose tid
 * matches the current one, and lets the user add or remove favorites. Each loaded MaterialDetail
 * is wrapped in a WordTempData, then a favorites query over all loaded tids sets each item's
 * collect flag. Favorite add and remove events arrive in onFavoriteAdded and onFavoriteRemoved and
 * update the adapter by tid. The listener is registered in onCreate and removed in onDestroy.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialPanel
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.magicwand.common.utils.ListUtils
import com.taobao.tixel.util.ToastUtils

/**
 * 文字模板
 * <br>
 */
class WordTempPresenter(context: Context,
                        private val category: MaterialCategoryBean,
                        private val favoriteDataCenter: IMaterialFavoriteDataCenter,
                        callback: MaterialSelectCallback<WordTempData>)
    : MaterialPanel<WordTempData>(context,category, callback),IMaterialFavoriteDataCenter.MaterialListener {

    /**
     * Through this loader the panel subscribes to favorite events. The loader is built on the same
     * favoriteDataCenter that toggleFavorite writes to.
     */
    private val favoriteListener = WordTempFavoriteLoader(context,favoriteDataCenter)

    override val columnCount: Int get() = 4
    override val materialType: Int get() = 512
    override val title: String get() = "marvel.json"

    override fun onCreate() {
        super.onCreate()
        // This registration must stay paired with removeFavoriteListener in onDestroy.
        favoriteListener.addFavoriteListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        favoriteListener.removeFavoriteListener(this)
    }

    /**
     * The report carries the category id and the tid. It is sent only when the item has a material
     * detail, so items without one are bound but not reported.
     */
    override fun bindData(data: WordTempData) {
        super.bindData(data)
        val detail = data.mMaterialDetail
        detail?.let {
            EditTracker.reportTextTemplateElement(category.categoryId,detail.tid)
        }
    }

    /**
     * Replaces the whole list rather than appending to it. Each item's mIsCurValue is true only
     * when its tid equals dataListener.getMaterialType(), so a null current value marks no item.
     * Collect flags are filled in afterwards by requestFavoriteData, which refreshes the adapter a
     * second time.
     */
    override fun onMaterialsLoaded(result: List<MaterialDetail>) {
        getMList().clear()
        result.forEach {
            val data = WordTempData()
            data.mMaterialDetail = it
            val curTid = dataListener.getMaterialType()
            data.mIsCurValue = curTid != null && it.tid == curTid
            getMList().add(data)
        }
        getMAdapter().notifyDataSetChanged()
        requestFavoriteData(result)
    }

    /**
     * Branches on the item's current mIsCollect: a collected item is removed from favorites, any
     * other item is added, keyed by its tid as a string. This method does not change the flag
     * itself; onFavoriteAdded and onFavoriteRemoved set it by tid. mMaterialDetail must be
     * non-null, or the !! throws.
     */
    override fun toggleFavorite(bean: WordTempData) {
        super.toggleFavorite(bean)
        val isNowSelectNew: Boolean
        if (bean.mIsCollect) {
            favoriteDataCenter.removeFavorite(bean.mMaterialDetail!!.tid.toString(), bean.mMaterialDetail!!)
            isNowSelectNew = false
            ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success)
        } else {
            favoriteDataCenter.addFavorite(bean.mMaterialDetail!!.tid.toString(), bean.mMaterialDetail!!)
            isNowSelectNew = true
            ToastUtils.toastShowOnceResId(mContext, R.string.collect_success)
        }
        // The value is true after an add and false after a remove.
        EditTracker.reportTextTemplateCollection(isNowSelectNew)
        HapticUtils.performHaptic(getView())

    }

    /**
     * Sets the collect flag on the adapter item whose tid matches the detail.
     */
    override fun onFavoriteAdded(detail: MaterialDetail) {
        getMAdapter().setCollectByTid(detail.tid, true)
    }

    /**
     * Clears the collect flag of the matching adapter item.
     */
    override fun onFavoriteRemoved(detail: MaterialDetail) {
        getMAdapter().setCollectByTid(detail.tid, false)
    }

    /**
     * Returns at once for an empty list. Otherwise it sends the tid of every loaded material, as
     * strings, in a single query.
     */
    private fun requestFavoriteData(list:List<MaterialDetail>){
        if (ListUtils.isEmpty(list)){
            return
        }
        val tidList = ArrayList<String>()
        list.forEach {
            tidList.add(it.tid.toString())
        }
        favoriteDataCenter.queryFavoriteVideos(tidList) { favoriteTids ->
            // marks the loaded templates that are already favorites
            getMList().forEach { data ->
                data.mIsCollect = data.mMaterialDetail != null
                        && favoriteTids.any { it.tid == data.mMaterialDetail.tid }
            }
            // Items whose tid is not among the returned favorites end up with mIsCollect false.
            // The adapter is refreshed once, after every flag has been set.
            getMAdapter().notifyDataSetChanged()
        }
    }
}
