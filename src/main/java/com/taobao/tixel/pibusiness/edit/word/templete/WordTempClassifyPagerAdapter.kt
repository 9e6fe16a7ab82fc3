/*
 * Pager adapter for the word template panel, with one page per category titled by category name.
 * Page 0 is built as the favorites page and the rest as regular template pages. Every page shares
 * one favorites data center, created for word templates, and the same data provider.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.material.MaterialTypeCallback
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.word.WordMaterialData
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class WordTempClassifyPagerAdapter(
    list: List<MaterialCategoryBean>,
    private val dataProvider: MaterialTypeCallback<WordMaterialData>) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

    private val favoriteCenter: IMaterialFavoriteDataCenter
    /**
     * A null category gets an empty key.
     */
    override fun getItemKey(data: MaterialCategoryBean?): String {
        return if (data == null) "" else data.name
    }

    // The first page is the favorites page, the rest are regular categories.
    override fun createItem(context: Context?, pos: Int): BasePresenter2 {
        return if (pos == 0) {
            WordTempCollectPresenter(context!!, items[pos], favoriteCenter, dataProvider)
        } else WordTempPresenter(context!!, items[pos], favoriteCenter, dataProvider)
    }

    init {
        // Created once per adapter, so all of its pages read and change the same favorite state.
        favoriteCenter = IMaterialFavoriteDataCenter.create(IMaterialFavoriteDataCenter.MaterialType.WORD_TEMPLATE)
    }
}
