/*
 * Handles the result of a word animation material-list request for a WordAnimationCategoryPage.
 * Both outcomes first hide the page's loading view; success passes the model to showMaterials, and
 * failure shows a load-failure toast, ignoring the error code and message.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R

class WordAnimationListListener internal constructor(private val presenter: WordAnimationCategoryPage) :
    IMaterialListListener {
    override fun onSuccess(bean: MaterialListBean) {
        presenter.wordAnimationView.hideLoadingView()
        presenter.showMaterials(bean.model)
    }

    override fun onFail(errorCode: String, errorMsg: String) {
        presenter.wordAnimationView.hideLoadingView()
        ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail)
    }
}
