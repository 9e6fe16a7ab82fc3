/*
 * Turns each material category into one page whose presenter is a CoverTemplatePresenter, built
 * from that category and the shared editor model holder. Pages are keyed by category name.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

internal class CoverTemplateClassifyPagerAdapter(
        private val list:List<MaterialCategoryBean>,
        private val baseEnv: EditorModelHolder
): TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

    protected fun titleOf(bean: MaterialCategoryBean?): String {
        return if (bean != null) bean.name else ""
    }

    /**
     * The cast holds because createItem only ever returns CoverTemplatePresenter. Each page has
     * its selection cleared.
     */
    fun releasePages() {
        for(i in 0 until count) {
            (getItemAt(i) as CoverTemplatePresenter).clearSelected()
        }
    }

    override fun createItem(context: Context, position: Int): BasePresenter2 {
        return CoverTemplatePresenter(context,list[position],baseEnv)
    }

    override fun getItemKey(obj: MaterialCategoryBean?): String {
        return titleOf(obj)
    }

}
