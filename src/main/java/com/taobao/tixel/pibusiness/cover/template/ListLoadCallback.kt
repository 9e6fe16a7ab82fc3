/*
 * Receives the material list result for CoverTemplatePresenter: both outcomes hide the loading
 * view, a failure shows a load-failure toast and a success hands the list model to setItems.
 */
package com.taobao.tixel.pibusiness.cover.template

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources

class ListLoadCallback(private val presenter: CoverTemplatePresenter) :
    IMaterialListListener {

    override fun onFail(errorCode: String, errorMsg: String) {
        presenter.wordView.hideLoadingView()
        ToastUtil.toastShow(presenter.hostContext, AppResources.StringRes2.data_load_fail)
    }

    override fun onSuccess(bean: MaterialListBean) {
        presenter.wordView.hideLoadingView()
        presenter.setItems(bean.getModel())
    }
}
