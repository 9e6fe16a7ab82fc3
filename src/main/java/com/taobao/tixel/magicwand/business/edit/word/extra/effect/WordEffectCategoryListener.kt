/*
 * Handles the category list loaded for WordEffectClassifyPresenter. On success it copies the list
 * and has the presenter insert the favorite category. It then builds a WordEffectPagerAdapter over
 * that same list, hands it to the classify view and sets the classify adapter's data, then selects
 * index 1 in both. On failure it shows a load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R

internal class WordEffectCategoryListener(private val mPresenter: WordEffectClassifyPresenter) : ICategoryListListener {

    override fun onSuccess(list: List<MaterialCategoryBean>?) {
        if (list != null) {
            // The copy is an ArrayList handed to insertFavoriteCategory. The same list then backs
            // both the pager adapter and the classify adapter, so page and tab indexes line up.
            val categoryList = ArrayList(list)
            WordEffectClassifyPresenter.insertFavoriteCategory(mPresenter, categoryList)
            WordEffectClassifyPresenter.setPagerAdapter(mPresenter, WordEffectPagerAdapter(categoryList, WordEffectClassifyPresenter.getRecentStore(mPresenter), mPresenter))
            WordEffectClassifyPresenter.getClassifyView(mPresenter).setAdapter(WordEffectClassifyPresenter.getPagerAdapter(mPresenter))
            WordEffectClassifyPresenter.getClassifyAdapter(mPresenter).setData(categoryList)
            // Index 1 is chosen in the view and in the adapter together. A null list leaves the UI
            // untouched.
            WordEffectClassifyPresenter.getClassifyView(mPresenter).setCurrentItem(1)
            WordEffectClassifyPresenter.getClassifyAdapter(mPresenter).selectItem(1)
        }
    }

    override fun onFail(errorCode: String, errorMessage: String) {
        ToastUtil.toastShow(WordEffectClassifyPresenter.getContext(mPresenter), R.string.sticker_data_load_fail)
    }
}
