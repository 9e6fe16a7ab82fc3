/*
 * Creates one presenter per word-template category page. All pages share the single WORD_TEMPLATE
 * favorite data center held here, so every page reads and writes the same store instance.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordTempClassifyPagerAdapter(list: List<MaterialCategoryBean>,
                                   private val callback: MaterialSelectCallback<WordTempData>)
  : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

  private val favoriteDataCenter: IMaterialFavoriteDataCenter = IMaterialFavoriteDataCenter.create(IMaterialFavoriteDataCenter.MaterialType.WORD_TEMPLATE)

  override fun createPresenter(context: Context?, position: Int): BasePresenter2 {
    // Page 0 becomes the favorites page, which relies on the favorites category having been
    // inserted at index 0 before this adapter is built.
    if (position == 0) {
      // Throws if the pager supplies a null context.
      return WordTempCollectPresenter(context!!, getItems()[position], favoriteDataCenter, callback)
    }

    return WordTempPresenter(context!!, getItems()[position], favoriteDataCenter, callback)
  }

  override fun getTitle(bean: MaterialCategoryBean): String {
    // Falls back to an empty title when the category has no name.
    return bean?.name ?: ""
  }
}
