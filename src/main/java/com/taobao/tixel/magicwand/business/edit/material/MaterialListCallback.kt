/*
 * Applies the result of a panel's material list request to that panel. Both paths hide the loading
 * view. A failure shows the empty view and a toast and sets the reload flag, so the next scope
 * entry tries again; a success passes the model to onMaterialsLoaded.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R

class MaterialListCallback(private val presenter: MaterialPanel<*>) : IMaterialListListener {
    override fun onFail(code: String?, message: String?) {
        presenter.getGridView()
            .hideLoadingView()
        presenter.getGridView().showEmptyView()
        presenter.setLoaded(true)
        ToastUtil.toastShow(presenter.getPanelContext(), R.string.data_load_fail)
    }

    override fun onSuccess(bean: MaterialListBean?) {
        presenter.setLoaded(false)
        presenter.getGridView()
            .hideLoadingView()
        // The flag and the loading view are updated before this check, so a destroyed panel skips
        // only the toast and onMaterialsLoaded.
        if (presenter.isPanelDestroyed()) {
            return
        }
        if (bean == null || bean.model == null) {
            ToastUtil.toastShow(presenter.getPanelContext(), R.string.data_load_fail)
            return
        }
        val model = bean.model
        presenter.onMaterialsLoaded(model)

    }

}
