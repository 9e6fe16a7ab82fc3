/*
 * Supplies one cover-template page per material category. Each tab title is the category's name,
 * or an empty string for a null entry, and each page is a CoverTemplatePresenter built for that
 * category with the shared callback; notifyAllPages walks every page index and calls notifyPage on
 * its presenter.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context

import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter

class CoverTemplateClassifyPagerAdapter(private val list: List<MaterialCategoryBean>, private val mCallback: CoverTemplateCallback) : TitleListPagerAdapter<MaterialCategoryBean>(list) {

    override fun getTitle(data: MaterialCategoryBean?): String {
        return if (data != null) {
            data.name
        } else {
            ""
        }
    }

    override fun createPresenter(context: Context, i: Int): BasePresenter2 {
        return CoverTemplatePresenter(context, list[i], mCallback)
    }

    fun notifyAllPages() {
        for (index in 0 until count) {
            // The cast relies on createPresenter in this adapter returning only
            // CoverTemplatePresenter instances.
            val presenter: CoverTemplatePresenter = getPresenter(index) as CoverTemplatePresenter
            presenter.notifyPage()
        }
    }

}
