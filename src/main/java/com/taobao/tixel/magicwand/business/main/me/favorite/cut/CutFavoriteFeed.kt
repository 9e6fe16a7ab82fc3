/*
 * Feeds the cut-template favorites tab from a favorite data center, wrapping each favorited
 * MaterialDetail in a TemplateData already marked as collected. The data center defaults to the
 * shared one from FavoriteDataCenterHolder, and the JvmOverloads constructor lets Java callers
 * omit it.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectFeed
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.network.FavoriteDataCenterHolder

class CutFavoriteFeed
@JvmOverloads
constructor(context: Context,
            private val materialFavoriteDataCenter:IMaterialFavoriteDataCenter = FavoriteDataCenterHolder.getFavoriteDataCenter()
            )
    : WordEffectFeed<TemplateData>(context, materialFavoriteDataCenter) {
     // Counting rebuilds the whole list through items on every call.
     override fun getTotalCount(): Int = items.size

     override val items: List<TemplateData> get() {
        // Clearing the inherited itemList first keeps repeated reads from appending duplicates;
        // the returned list is that same shared list.
        itemList.clear()
         materialFavoriteDataCenter.getFavorites()
             .map {
                 TemplateData().apply {
                     mIsCollect = true
                     mMaterialDetail = it
                 }
             }
             .also { itemList.addAll(it) }
         return itemList
     }

     override val pageSize: Int = 10

     // Applies the same mapping as items to a single page of details.
     override fun convertToItems(materialDetailList: List<MaterialDetail>): List<TemplateData> {
         return materialDetailList.map {
             TemplateData().apply {
                 mIsCollect = true
                 mMaterialDetail = it
             }
         }
     }
}
