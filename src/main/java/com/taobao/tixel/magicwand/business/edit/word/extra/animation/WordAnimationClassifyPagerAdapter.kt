/*
 * Builds one titled page per material category. The tab title is the category's name, and each
 * page presenter is a WordAnimationCategoryPage for that position's category. Every page shares
 * the single WordAnimationListener passed in.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordAnimationClassifyPagerAdapter(data: List<MaterialCategoryBean>?,
                                        private val callback: WordAnimationListener) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(data) {


    override fun getTitle(data: MaterialCategoryBean): String {
        return data.name
    }

    override fun createPresenter(context: Context, position: Int): BasePresenter2 {
        return WordAnimationCategoryPage(context, position, getItems()[position], callback)
    }

}
