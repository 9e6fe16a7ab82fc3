/*
 * Fills a ShootFilterClassifyPresenter's category pager from a category list response. On success
 * it installs a new pager adapter and tab titles; on failure it only shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.AppResources

class CategoryListListener internal constructor(private val presenter: ShootFilterClassifyPresenter) : ICategoryListListener {

        override fun onSuccess(categoryBeans: List<MaterialCategoryBean>) {
            presenter.pagerAdapter = ShootFilterClassifyPagerAdapter(categoryBeans, presenter.mCallback)
            presenter.classifyView.setAdapter(presenter.pagerAdapter!!)
            val list: MutableList<String> = ArrayList<String>()
            for (item in categoryBeans) {
                list.add(item.name)
            }
            // Titles and the first page are set only when categories came back; an empty result
            // leaves an adapter with no pages.
            if (!list.isEmpty()) {
                presenter.titleController.setTitles(list)
                presenter.classifyView.setCurrentItem(0)
            }
        }

        override fun onFail(s: String, s1: String) {
            // The two failure strings are not shown to the user.
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes.data_load_fail)
        }
    }
