/*
 * Reacts to the result of the filter category request on behalf of ShootFilterClassifyPresenter.
 * On failure it shows a load-failed toast. On success it builds the pager adapter, stores it on
 * the presenter and hands it to the view, then fills the title tabs and selects the first page.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R

class ClassifyListListener(private val presenter: ShootFilterClassifyPresenter) : ICategoryListListener {

    override fun onFail(code: String, message: String) {
        ToastUtil.toastShow(presenter.presenterContext, R.string.data_load_fail)
    }

    override fun onSuccess(list: List<MaterialCategoryBean>) {
        ShootFilterClassifyPagerAdapter(list, presenter.callback).also {
            // Stored on the presenter before the view gets it, so the presenter's scope and reset
            // calls can find the adapter.
            presenter.pagerAdapter = it
        }.let {
            presenter.classifyView.setAdapter(it)
        }
        // With an empty list the adapter is still installed, but the titles and the current item
        // are left untouched.
        list.map { it.name }
                .takeIf { it.isNotEmpty() }
                ?.let { titles ->
                    presenter.classifyAdapter.setData(titles)
                    presenter.classifyView.setCurrentItem(0)
                }
    }
}
