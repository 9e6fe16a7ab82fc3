/*
 * Wraps the user's favourite materials as word-effect items that are marked as collected. The list
 * model that holds the shared show list and the favourite store is the base class. getShowDataList
 * rebuilds that list on every call, and convertData wraps a list it is given.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter

class CollectWordEffectModel(context: Context, materialFavoriteDataCenter: IMaterialFavoriteDataCenter) :
    BaseCollectDataListModel<WordEffectData>(context, materialFavoriteDataCenter) {
    /**
     * Wraps each detail in a new item flagged as collected, keeping the input order; an empty
     * input gives an empty list.
     */
    override fun convertData(materialDetailList: List<MaterialDetail>): MutableList<WordEffectData> {
        return materialDetailList.map { item ->
            WordEffectData().apply {
                mIsCollect = true
                mMaterialDetail = item
            }
        }.toMutableList()
    }

    override fun getShowDataList():MutableList<WordEffectData> {
        // Clearing first keeps repeated calls from stacking duplicates in the shared list.
        getMShowDataList().clear()
        getMShowDataList().addAll(getMaterialFavoriteDataCenter().allFavoriteDataList.map { materialDetail ->
            WordEffectData().apply {
                mIsCollect = true
                mMaterialDetail = materialDetail
            }
        })
        // One extra item with mType 3 and no material detail always goes last, even when there are
        // no favourites.
        getMShowDataList().add(WordEffectData().apply {
            mType = 3
        })
        return getMShowDataList()
    }

     /**
      * Fixed page size, whatever the store holds.
      */
     override fun getPageCount(): Int {
        return 10
    }
}
