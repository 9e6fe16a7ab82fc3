/*
 * Handles the result of the animation category request for the classify presenter. A failure shows
 * a load-failure toast. A success builds the pager and the tab list from the categories.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R

class WordAnimationCategoryListener(private val mPresenter: WordAnimationClassifyPresenter) : ICategoryListListener {
    override fun onFail(code: String, message: String) {
        ToastUtil.toastShow(mPresenter.mContext, R.string.data_load_fail)
    }

    override fun onSuccess(list: List<MaterialCategoryBean>?) {
        // A null list changes nothing. The pager adapter is stored on the presenter before it is
        // attached, and page 0 is selected before the tab adapter gets the same list.
        if (list != null) {
            mPresenter.pagerAdapter = WordAnimationClassifyPagerAdapter(list, mPresenter)
            mPresenter.classifyView.setAdapter(mPresenter.pagerAdapter)
            mPresenter.classifyView.setCurrentItem(0)
            mPresenter.classifyAdapter.setData(list)
        }
    }
}
