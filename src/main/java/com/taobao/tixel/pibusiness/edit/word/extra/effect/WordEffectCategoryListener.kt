package com.taobao.tixel.pibusiness.edit.word.extra.effect

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.AppResources

/**
 * Builds the pager once the category list arrives. A null list changes nothing, and a failure only
 * shows a toast.
 */
class WordEffectCategoryListener(private val presenter: WordEffectClassifyPresenter) : ICategoryListListener {
    override fun onFail(code: String, message: String) {
        ToastUtil.toastShow(presenter.context, AppResources.StringRes2.sticker_data_load_fail)
    }

    override fun onSuccess(list: MutableList<MaterialCategoryBean>?) {
        list?.let {
            // Capacity is one more than the list size; only the fetched categories are added.
            presenter.categories = ArrayList<MaterialCategoryBean>(list.size + 1)
            presenter.categories!!.addAll(list)
            presenter.pagerAdapter = WordEffectPagerAdapter(presenter.mBaseEnv, presenter.favoriteDataCenter, presenter.categories!!, presenter)
            // The adapter must be in place before setCurrentItem(1) below.
            presenter.viewPager.adapter = presenter.pagerAdapter
            presenter.categoryView.categories = presenter.categories
            // Opens on the second page (index 1), not the first, and keeps the category bar in
            // step.
            presenter.viewPager.setCurrentItem(1)
            presenter.categoryView.selectCategory(1)
        }
    }
}
