/*
 * Receives the result of the filter material list request, hides the presenter's loading view on
 * either outcome, and then shows a load-failure toast or hands the materials to the presenter to
 * build the list.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R

internal class FilterMaterialListener(private val presenter: FilterPresenter) : IMaterialListListener {
    override fun onFail(code: String, message: String) {
        presenter.filterView.hideLoadingView()
        ToastUtil.toastShow(presenter.getHostContext(), R.string.data_load_fail)
    }

    override fun onSuccess(bean: MaterialListBean) {
        presenter.filterView.hideLoadingView()
        presenter.applyMaterials(bean.model)
    }
}
