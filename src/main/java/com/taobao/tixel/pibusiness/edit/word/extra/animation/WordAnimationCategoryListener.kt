/*
 * Handles the result of a category list request: on success it builds a pager adapter from the
 * categories, installs it on the presenter's classify view, opens the first page and hands the
 * list to the category controller; on failure it shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.AppResources

// 文字分类列表监听
internal class WordAnimationCategoryListener(private val presenter: WordAnimationClassifyPresenter) : ICategoryListListener {

    override fun onFail(code: String, msg: String) {
        ToastUtil.toastShow(presenter.context, AppResources.StringRes2.data_load_fail)
    }

    override fun onSuccess(list: List<MaterialCategoryBean>?) {
        // A null list changes nothing and shows no toast.
        if (list != null) {
            presenter.pagerAdapter = WordAnimationClassifyPagerAdapter(list, presenter)
            presenter.classifyView.setAdapter(presenter.pagerAdapter)
            presenter.classifyView.setCurrentItem(0)
            presenter.classifyController.setCategories(list)
        }
    }
}
