/*
 * Finishes a material animation selection once its dependent resources load, or reports failure.
 * Both outcomes clear the item's loading state on the presenter's adapter; only success applies
 * and marks the item.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.material.MaterialDependListener
import com.taobao.tixel.pibusiness.material.MaterialRequest

class StickerMaterialCallback internal constructor(
        private val owner: StickerAnimationLoadCallback,
        internal val materialId: String
) : MaterialDependListener {

    override fun onMaiResDependSuccess() {
        owner.animationCallbackHolder.animationAdapter.setLoading(owner.animation, false)
        // The path is set before onAnimationSelected so the callback receives the item with its
        // descriptor path filled in.
        owner.animation.mMaterialPath = MaterialRequest.getDescriptorPath(materialId)
        owner.animationCallbackHolder.mCallback.onAnimationSelected(owner.animation)
        owner.animationCallbackHolder.animationAdapter.setCurrent(owner.animation)
    }

    override fun onMaiResDependFail(errorCode: String, errorMsg: String) {
        // On failure the selection and the callback stay unchanged; only a toast is shown.
        owner.animationCallbackHolder.animationAdapter.setLoading(owner.animation, false)
        ToastUtil.toastShow(owner.animationCallbackHolder.hostContext, AppResources.StringRes2.data_load_fail)
    }

}
