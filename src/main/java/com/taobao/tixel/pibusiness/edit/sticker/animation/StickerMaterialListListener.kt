/*
 * Receives the material list request result for the presenter, hiding the loading view in both
 * outcomes and either building the items or showing a load-failure toast.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources

internal class StickerMaterialListListener(private val holder: StickerAnimationClassifyPresenter2) : IMaterialListListener {

    override fun onSuccess(listBean: MaterialListBean) {
        holder.animationView.hideLoadingView()
        // A null model reaches buildItems, which then builds nothing.
        holder.buildItems(listBean.model)
    }

    override fun onFail(errorCode: String, errorMsg: String) {
        holder.animationView.hideLoadingView()
        ToastUtil.toastShow(holder.hostContext, AppResources.StringRes2.data_load_fail)
    }

}
