/*
 * Favorites feed for word templates built on WordEffectFeed with a page size of 10. Each fetched
 * MaterialDetail is wrapped in a WordTempData already flagged as collected. The items exposed are
 * the feed's own itemList.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectFeed
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter

class WordTempFavoriteLoader(context: Context, dataCenter: IMaterialFavoriteDataCenter)
  : WordEffectFeed<WordTempData>(context, dataCenter) {

  override val items: List<WordTempData>
    get() = itemList

  override val pageSize: Int
    get() = 10

  override fun handleRemoteData(dataList: List<WordTempData>) {
    super.handleRemoteData(dataList)
  }

  /**
   * Keeps input order with one row per detail; an empty input gives an empty list.
   */
  override fun convertToItems(materialDetailList: List<MaterialDetail>): List<WordTempData> {
    val list: MutableList<WordTempData> = ArrayList()
    for (materialDetail in materialDetailList) {
      val wordTempData = WordTempData()
      wordTempData.mIsCollect = true
      wordTempData.mMaterialDetail = materialDetail
      list.add(wordTempData)
    }
    return list
  }

}
