/*
 * Favorites list model for word templates. It takes favorite material details from the data center
 * through FavoriteListModel, reports 10 as its preload count, and wraps each detail as a
 * WordMaterialData already marked as collected.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.favorite.FavoriteListModel
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pimarvel.model.word.WordMaterialData

class WordTempFavoriteDataSource(context: Context, dataCenter: IMaterialFavoriteDataCenter) : FavoriteListModel<WordMaterialData>(context, dataCenter) {
    override fun getItems(): List<WordMaterialData> {
        return dataList as List<WordMaterialData>
    }

    override fun getPreloadCount(): Int {
        return 10
    }

    override fun appendData(list: List<Any>) {
        super.appendData(list)
    }

    override fun convertMaterials(materialDetailList: List<MaterialDetail>): List<WordMaterialData> {
        // Output keeps the input order and size, so an empty input gives an empty list.
        val models: MutableList<WordMaterialData> = ArrayList(materialDetailList.size)
        for (detail in materialDetailList) {
            val data = WordMaterialData()
            data.mIsCollect = true
            data.mMaterialDetail = detail
            models.add(data)
        }
        return models
    }
}
