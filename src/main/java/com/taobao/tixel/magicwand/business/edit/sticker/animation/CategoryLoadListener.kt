/*
 * Receives the animation category list and wires it into the dialog. On success, it builds a
 * CategoryPagerAdapter, stores it on the presenter so scope changes can reach the pages, shows the
 * first page and feeds the same list to the title bar. A null list does nothing, and a failure
 * only shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R

internal class CategoryLoadListener(private val presenter: StickerAnimationClassifyPresenter) : ICategoryListListener {
    override fun onSuccess(categories: List<MaterialCategoryBean>?) {
        categories?.let {
            val adapter = StickerAnimationClassifyPresenter.CategoryPagerAdapter(it, presenter)
            // This must be stored before paging starts, because onPageSelected and the scope
            // methods do nothing while pagerAdapter is null.
            presenter.pagerAdapter = adapter
            presenter.classifyView.setAdapter(adapter)
            // Page 0 matches the presenter's initial currentPageIndex of 0.
            presenter.classifyView.setCurrentItem(0)
            presenter.classifyPresenter.setData(it)
        }
    }

    override fun onFail(errCode: String, errMsg: String) {
        ToastUtil.toastShow(presenter.classifyView.context, R.string.data_load_fail)
    }

}
