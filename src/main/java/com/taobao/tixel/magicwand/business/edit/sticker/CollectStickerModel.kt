/*
 * Wraps favorited material details into StickerData items flagged as collected. convertData maps a
 * list it is given, while getShowDataList rebuilds the shown list from every favorite the data
 * center holds and then appends one extra item.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.util.Log

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.TAG
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.BaseCollectDataListModel
import com.taobao.tixel.magicwand.common.model.favorite.MaterialFavoriteDataCenter

class CollectStickerModel(context: Context, materialFavoriteDataCenter: MaterialFavoriteDataCenter) :
        BaseCollectDataListModel<StickerData>(context, materialFavoriteDataCenter) {

    /**
     * Each detail becomes one StickerData with mIsCollect set, in input order, and an empty input
     * gives an empty mutable list.
     */
    override fun convertData(materialDetailList: List<MaterialDetail>): MutableList<StickerData> {
        return materialDetailList.map {
            StickerData().apply {
                mIsCollect = true
                mMaterialDetail = it
            }
        }.toMutableList()
    }


    override fun getShowDataList(): MutableList<StickerData> {
        // Clearing first makes each call rebuild the list instead of growing it, so two favorites
        // always produce three items: the two favorites, then the trailing item.
        mShowDataList.clear()
        val materialCollectList = ArrayList<StickerData>()
        val dataList: MutableList<MaterialDetail> = materialFavoriteDataCenter.getAllFavoriteDataList()
        for (data in dataList) {
            val bean = StickerData()
            bean.mIsCollect = true
            bean.mMaterialDetail = data
            materialCollectList.add(bean)
        }
        mShowDataList.addAll(materialCollectList)

        // trailing item of type 3 appended after the favorites
        val bean = StickerData().apply {
            mType = 3
        }
        mShowDataList.add(bean)

        Log.e(TAG, "getShowDataList size = ${mShowDataList.size}")
        return mShowDataList
    }

    override fun getPageCount(): Int {
        return 10
    }
}
