/*
 * Builds the list for the word-effect favorites page, wrapping each favorite material in a model
 * marked as collected. getItems clears and refills the shared data list on every call, then
 * appends one extra item of type 3 at the end. convertMaterials wraps materials the same way but
 * adds no trailing item.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.favorite.FavoriteListModel
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter

class WordEffectFavoriteLoader (context: Context, materialFavoriteDataCenter: IMaterialFavoriteDataCenter) : FavoriteListModel<WordEffectModel>(context, materialFavoriteDataCenter) {

    override fun getItems(): MutableList<WordEffectModel> {
        // Clearing first keeps repeated calls from piling up entries: with 2 favorites the list
        // always ends with 3 items.
        getDataList2().clear()
        var data = getMaterials()
                .map {
                    var data = WordEffectModel()
                    data.mIsCollect = true
                    data.mMaterialDetail = it
                    data
                }
        getDataList2().addAll(data)
        getDataList2().add(WordEffectModel().apply {
            mType = 3
        })
        return getDataList2()
    }

    override fun getPreloadCount() : Int = 10

    override fun convertMaterials(materialDetailList: List<MaterialDetail>): List<WordEffectModel> {
        return materialDetailList.map {
            var data = WordEffectModel()
            data.mIsCollect = true
            data.mMaterialDetail = it
            data
        }
    }
}
