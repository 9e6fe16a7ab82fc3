/*
 * Reports the result of loading the material that one animation item depends on, back through the
 * presenter reached via the wrapped callback. Both outcomes first clear the item's loading state.
 * A failure shows a load-failure toast. A success points the item at its local material, selects
 * it and refreshes its row.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest

class AnimationMaterialCallback2 internal constructor(
        internal val callback: AnimationMaterialCallback,
        internal val materialId: String
) : MaterialDependListener {
    override fun onDependFail(errorCode: String, errorMsg: String) {
        callback.presenter.setItemLoading(callback.animationData, false)
        ToastUtil.toastShow(callback.presenter.context, R.string.data_load_fail)
    }

    override fun onMaiResDependSuccess() {
        // 显示指定的 item
        callback.presenter.setItemLoading(callback.animationData, false)
        // The path is stored before onAnimationSelected, so the selection handler receives data
        // that already points at the resolved material.
        callback.animationData.mMaterialPath = MaterialRequest.getMaterialPath(materialId)
        callback.presenter.mCallback.onAnimationSelected(callback.animationData)
        callback.presenter.updateItemStatic(callback.animationData)
    }
}
