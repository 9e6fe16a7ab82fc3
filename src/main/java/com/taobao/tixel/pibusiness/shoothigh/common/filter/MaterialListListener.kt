/*
 * Handles the material list response for one ShootFilterClassifyPresenter2 through its companion
 * accessors, and hides the loading view on both success and failure.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources

class MaterialListListener internal constructor(private val presenter: ShootFilterClassifyPresenter2) : IMaterialListListener {

    override fun onSuccess(materialListBean: MaterialListBean) {
        ShootFilterClassifyPresenter2.getFilterView(presenter).hideLoadingView()
        // setMaterials rebuilds the rows with a leading empty entry; a null model leaves the
        // current rows as they are.
        ShootFilterClassifyPresenter2.setMaterials(presenter, materialListBean.model as List<MaterialDetail?>?)
    }

    override fun onFail(s: String, s1: String) {
        ShootFilterClassifyPresenter2.getFilterView(presenter).hideLoadingView()
        // The two failure strings are dropped; the user sees only a generic load-failure message.
        ToastUtil.toastShow(ShootFilterClassifyPresenter2.getHostContext(presenter), AppResources.StringRes.data_load_fail)
    }
}
