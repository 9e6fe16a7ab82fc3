/*
 * Handles the animation category's material list request. Both outcomes hide the view's loading
 * indicator. A failure shows a load-failure toast, and a success hands the returned model to the
 * presenter as the item list.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R

class AnimationMaterialListListener internal constructor(internal val owner: CategoryAnimationPresenter) : IMaterialListListener {
    override fun onFail(errorCode: String, errorMsg: String) {
        val view = owner.animationView
        view.hideLoadingView()
        ToastUtil.toastShow(owner.context, R.string.data_load_fail)
    }

    override fun onSuccess(bean: MaterialListBean) {
        val animationView = owner.animationView
        animationView.hideLoadingView()

        // The bean's model is passed on through a cast to MutableList<AnimationData>, so its
        // elements are not converted or checked here.
        owner.setItemList(bean.model as MutableList<AnimationData>)
    }
}
