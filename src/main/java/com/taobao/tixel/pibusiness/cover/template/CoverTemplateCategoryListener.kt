/*
 * Handles the result of the category request for CoverTemplateClassifyPresenter. A failure only
 * shows a toast. On success it builds a pager adapter from the categories, installs that adapter
 * in the presenter's classify view, and fills the tab titles with the category names in list
 * order.
 */
package com.taobao.tixel.pibusiness.cover.template

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.AppResources

internal class CoverTemplateCategoryListener(private val presenter: CoverTemplateClassifyPresenter): ICategoryListListener {
    override fun onFail(code: String, msg: String) {
        ToastUtil.toastShow(presenter.hostContext, AppResources.string.data_load_fail)
    }

    override fun onSuccess(list: List<MaterialCategoryBean>) {
        presenter.pagerAdapter = CoverTemplateClassifyPagerAdapter(list, presenter.baseEnv)
        presenter.classifyView.setAdapter(presenter.pagerAdapter!!)
        val classifyTitles: MutableList<String> = ArrayList<String>()
        for (materialCategoryBean in list) {
            classifyTitles.add(materialCategoryBean.name)
        }
        // With an empty list the titles are left as they were and no page is selected, though the
        // empty pager adapter is still installed.
        if (classifyTitles.isNotEmpty()) {
            presenter.classifyAdapter.setTitles(classifyTitles)
            presenter.classifyView.setCurrentItem(0)
        }
    }

}
