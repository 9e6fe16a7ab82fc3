/*
 * Builds one WordAnimationClassifyPresenter2 page per material category, keyed by category name.
 * Each page gets its position, its category and the shared animation callback.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class WordAnimationClassifyPagerAdapter(
    list: List<MaterialCategoryBean>?,
    private val callback: AnimationCategoryCallback
) :
    TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

    override fun getItemKey(data: MaterialCategoryBean): String = data.name

    /**
     * The non-null assertion throws if the category list holds null at this position.
     */
    override fun createItem(context: Context, position: Int): BasePresenter2 =
        WordAnimationClassifyPresenter2(context, position, items[position]!!, callback)


}
