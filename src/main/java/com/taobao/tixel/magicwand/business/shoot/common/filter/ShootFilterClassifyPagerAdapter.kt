/*
 * Gives each material category its own FilterPresenter page, and every page shares one selection
 * callback. Tab titles are taken from the category names.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class ShootFilterClassifyPagerAdapter(
        private val list: List<MaterialCategoryBean>,
        private val callback: FilterAdapter.FilterSelectListener
) : TitleListPagerAdapter<MaterialCategoryBean, FilterPresenter>(list) {

    override fun getTitle(`object`: MaterialCategoryBean): String {
        return titleOf(`object`)
    }

    override fun createPresenter(context: Context, position: Int): FilterPresenter {
        // Each page presenter is built for a position in list, so position must be a valid index
        // into the category list.
        return FilterPresenter(context, list[position], callback)
    }

    protected fun titleOf(bean: MaterialCategoryBean?): String {
        // A null bean yields an empty title instead of throwing.
        return if (null == bean) "" else bean.name
    }

    /**
     * Clears the selection on every page, not just the visible one. The cast assumes every page
     * presenter is a FilterPresenter.
     */
    fun resetFilterPresenters() {
        (0 until count)
                .forEach { getPresenter(it)?.clearSelection() }
    }
}
