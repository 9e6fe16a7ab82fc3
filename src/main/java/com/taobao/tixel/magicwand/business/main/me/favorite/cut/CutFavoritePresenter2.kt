package com.taobao.tixel.magicwand.business.main.me.favorite.cut

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectFeed
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.network.FavoriteDataCenterHolder

class CutFavoritePresenter2
@JvmOverloads
constructor(context: Context,
            materialFavoriteDataCenter:IMaterialFavoriteDataCenter = FavoriteDataCenterHolder.getFavoriteDataCenter()
            )
    : WordEffectFeed<TemplateData>(context, materialFavoriteDataCenter) {
     // Counting rebuilds the whole list through getItems on every call.
     override fun getTotalCount(): Int = getItems().size

     override fun getItems(): List<TemplateData> {
        // Clearing first keeps repeated calls from appending duplicates; the backing list itself
        // is returned.
        getItemList().clear()
         getDataCenter().getFavorites()
             .map {
                 // Every entry comes from the favorites store, so each is marked collected.
                 TemplateData().apply {
                     mIsCollect = true
                     mMaterialDetail = it
                 }
             }
             .also { getItemList().addAll(it) }
         return getItemList()
     }

     override fun getPageSize(): Int = 10

     override fun loadNextData(materialDetailList: List<MaterialDetail>): List<TemplateData> {
         // Pages loaded here are favorites too, hence mIsCollect is always true.
         return materialDetailList.map {
             TemplateData().apply {
                 mIsCollect = true
                 mMaterialDetail = it
             }
         }
     }
}
